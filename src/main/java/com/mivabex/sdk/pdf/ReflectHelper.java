/*
 * Calls non-public constructors and methods by reflection, switching accessibility on only around
 * each call. Reflection failures are printed, not rethrown; OFDException(8) comes from a null
 * class or object, or from a null result where one is required.
 */
package com.mivabex.sdk.pdf;

import com.mivabex.sdk.common.OFDException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectHelper {
    public static Object createInstance(Class<?> theClass, long cPtr, boolean cMemoryOwn) throws OFDException {
        Object ret = null;
        if (theClass == null) {
            throw new OFDException(8);
        }

        try {
            // Matches only a constructor declared with exactly a primitive long and then a
            // primitive boolean.
            Class[] parameterTypes = {long.class, boolean.class};
            Constructor constructor = theClass.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            ret = constructor.newInstance(cPtr, cMemoryOwn);
            constructor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any reflection failure above leaves ret null, so it surfaces here as OFDException(8).
        if (ret == null) {
            throw new OFDException(8);
        }
        return ret;
    }

    public static void invokeMethod(Object object, String funcName) throws OFDException {
        if (object == null) {
            throw new OFDException(8);
        }

        // getDeclaredMethod searches only this runtime class, so an inherited method is not found
        // and nothing is called.
        Class theClass = object.getClass();
        try {
            Method method = theClass.getDeclaredMethod(funcName);
            method.setAccessible(true);
            method.invoke(object);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invokeStaticMethod(Class<?> theClass, String funcName, Class<?>[] parameterTypes, Object[] parameterValues) throws OFDException {
        if (theClass == null) {
            throw new OFDException(8);
        }

        Object ret = null;
        try {
            Method method = theClass.getDeclaredMethod(funcName, parameterTypes);
            method.setAccessible(true);
            ret = method.invoke(null, parameterValues);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null both on failure and for a void or null-returning method.
        return ret;
    }

    public static Object invokeStaticMethod(Class<?> theClass, String funcName, Object parameterValue) throws OFDException {
        if (theClass == null) {
            throw new OFDException(8);
        }

        // The exact runtime class is used, so an Integer argument matches method(Integer) but not
        // method(int); a null argument throws NullPointerException here.
        Class[] parameterTypes = {parameterValue.getClass()};
        Object ret = null;
        try {
            Method method = theClass.getDeclaredMethod(funcName, parameterTypes);
            method.setAccessible(true);
            ret = method.invoke(null, parameterValue);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Here every void method also ends in OFDException(8).
        if (ret == null) {
            throw new OFDException(8);
        }
        return ret;
    }
}
