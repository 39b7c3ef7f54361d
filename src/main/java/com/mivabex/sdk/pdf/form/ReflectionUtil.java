/*
 * Calls a static, possibly private, method by name through reflection. Both a lookup or invoke
 * failure and a null result surface to the caller as OFDException(8).
 */
package com.mivabex.sdk.pdf.form;

import com.mivabex.sdk.common.OFDException;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /** Invokes a declared static one-argument method; a missing class or a null result throws OFDException(8). */
    public static Object invokeStaticMethod(Class<?> mClass, String name,Object param) throws OFDException{
        if (mClass == null){
            throw new OFDException(8);
        }
        // Lookup uses the argument's exact runtime class, so a method declared with a supertype or
        // primitive parameter is not matched, and a null param throws NullPointerException here.
        Class<?>[] params = new Class[] { param.getClass() };
        Method method = null;
        Object resultObj = null;
        try {
            method = mClass.getDeclaredMethod(name, params);
            method.setAccessible(true);
            resultObj =  method.invoke(null, param);
            method.setAccessible(false);
        } catch (Exception e) {
            // Reflection errors are only printed, so they fall through to the null check below.
            e.printStackTrace();
        }
        if (resultObj == null){
            throw new OFDException(8);
        }
        return resultObj;
    }
}
