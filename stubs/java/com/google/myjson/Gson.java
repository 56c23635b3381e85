/*
 * Stand-in for com.google.myjson.Gson, the Gson copy the app bundles repackaged under
 * com.google.myjson. It hands on to com.google.gson.Gson (com.google.code.gson) and maps each
 * field to the name in its com.google.myjson.annotations.SerializedName, if it has one.
 */
package com.google.myjson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.myjson.annotations.SerializedName;

import java.lang.reflect.Field;

public class Gson {

    private static final FieldNamingStrategy MYJSON_NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            SerializedName name = f.getAnnotation(SerializedName.class);
            return name != null ? name.value() : f.getName();
        }
    };

    private final com.google.gson.Gson gson;

    public Gson() {
        gson = new GsonBuilder().setFieldNamingStrategy(MYJSON_NAMES).create();
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
