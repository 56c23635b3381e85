/*
 * Stand-in for com.google.myjson.annotations.SerializedName, the annotation of the Gson copy the
 * app bundles repackaged under com.google.myjson. The stand-in Gson (com.google.myjson.Gson) reads
 * it and hands the name on to com.google.code.gson.
 */
package com.google.myjson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {
    String value();
}
