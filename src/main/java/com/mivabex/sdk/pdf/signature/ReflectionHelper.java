/*
 * Reflection helpers that reach non-public members of a class passed in at run time. One builds an
 * instance through a (long, boolean) constructor, and the other calls a one-argument static
 * method. Both open the member with setAccessible and turn any reflection failure into a printed
 * stack trace. A missing result is then reported as OFDException(8).
 */
package com.mivabex.sdk.pdf.signature;

import com.mivabex.sdk.common.OFDException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectionHelper {

    /**
     * 反射创建对象
     *
     * @param innerClass 内部类的Class对象
     * @param nativePtr  构造函数所需的long类型参数
     * @param bool       构造函数所需的boolean类型参数
     * @return Object
     */
    public static Object createInstance(Class<?> innerClass, long nativePtr, boolean bool) throws OFDException {
        Object instance = null;
        if (innerClass == null) {
            throw new OFDException(8);
        }
        // getDeclaredConstructor needs these exact primitive types, so a constructor taking Long
        // or Boolean wrappers is not found.
        Class[] types = new Class[]{long.class, boolean.class};
        try {
            Constructor<?> c = innerClass.getDeclaredConstructor(types);
            //调用私有构造函数
            c.setAccessible(true);
            instance = c.newInstance(nativePtr, bool);
            c.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (instance == null) {
            throw new OFDException(8);
        }
        return instance;
    }

    /**
     * 反射调用静态方法
     *
     * @param innerClass 内部类的Class 对象
     * @param methodName 所需调用的静态方法名称
     * @param params     方法所需的参数
     * @return Object
     */
    public static Object invokeStaticMethod(Class<?> innerClass, String methodName, Object params) throws OFDException {
        Object instance = null;
        if (innerClass == null) {
            throw new OFDException(8);
        }
        // The lookup type is the argument's exact runtime class, so a method declared with a
        // supertype or primitive parameter is not matched. A null params throws
        // NullPointerException here, outside the try.
        Class[] types = new Class[]{params.getClass()};
        try {
            Method method = innerClass.getDeclaredMethod(methodName, types);
            //调用私有方法
            method.setAccessible(true);
            instance = method.invoke(null, new Object[]{params});
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A method that returns null, or is void, ends here in OFDException(8), just as a failed
        // lookup does.
        if (instance == null) {
            throw new OFDException(8);
        }
        return instance;
    }
}
