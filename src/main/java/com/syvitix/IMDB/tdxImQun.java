package com.syvitix.IMDB;

/**
 * A chat group (qun) of the IM, as the group chat reads it: its name.
 */
public class tdxImQun
{
	public String mQunName;
}
