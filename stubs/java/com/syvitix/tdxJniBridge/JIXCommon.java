package com.syvitix.tdxJniBridge;

/**
 * Stand-in for the native engine's result set (JNI in the real app): the rows of one answer.
 */
public class JIXCommon
{
}
