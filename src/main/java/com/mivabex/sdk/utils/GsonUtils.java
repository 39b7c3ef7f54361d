/*
 * Converts objects to and from JSON with Gson. Each call builds a new instance with
 * AnnotationSkipFilter, so both directions exclude the same fields.
 */
package com.mivabex.sdk.utils;

import com.google.gson.GsonBuilder;

import com.mivabex.sdk.common.AnnotationSkipFilter;

public class GsonUtils {
    public static String toJson(Object obj){
        return new GsonBuilder().setExclusionStrategies(new AnnotationSkipFilter())
                .create().toJson(obj);
    }

    public static <T> T toObj(String Json, Class<T> clz) {
        return new GsonBuilder().setExclusionStrategies(new AnnotationSkipFilter())
                .create().fromJson(Json,clz);
    }
}
