/*
 * Gson exclusion strategy that leaves out of serialization any field, or any class, that carries
 * the runtime-retained SkipField annotation.
 */
package com.mivabex.sdk.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 只有类中不含SkipField注解的属性，并且类未使用SkipField注解，才进行序列化。
 *
 */
public class AnnotationSkipFilter implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> cls) {
        return cls.getAnnotation(SkipField.class) != null;
    }

    //字段带有SkipField注解时跳过
    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return field.getAnnotation(SkipField.class) != null;
    }

}
