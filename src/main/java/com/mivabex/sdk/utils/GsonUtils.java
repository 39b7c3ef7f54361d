package com.mivabex.sdk.utils;

import IIILLlIi1IilI.II1IlLi1iL.IlLL11iiiIlLL.ILill1111LIIi_2;

import com.mivabex.sdk.common.AnnotationSkipFilter;

/**
 * Each call builds a new converter with AnnotationSkipFilter. Keep both methods configured alike
 * so stored JSON parses back.
 */
public class GsonUtils {
    public static String toJson(Object obj){
        return new ILill1111LIIi_2().ILIi1L11I1l(new AnnotationSkipFilter())
                .IlLL11iiiIlLL().I1IIilIii1l(obj);
    }

    public static <T> T toObj(String Json, Class<T> clz) {
        return new ILill1111LIIi_2().ILIi1L11I1l(new AnnotationSkipFilter())
                .IlLL11iiiIlLL().ilLLiIilIIl(Json,clz);
    }
}
