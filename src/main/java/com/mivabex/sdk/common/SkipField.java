package com.mivabex.sdk.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
注解：忽略序列化字段
 */

@Retention(RetentionPolicy.RUNTIME)//注解在运行时保留 -getAnnotation时能否取到-运行时取不到，会导致注解无效
@Target({ElementType.FIELD})
public @interface SkipField {

}
