/*
 * Reflective helpers that build an object through its (long, boolean) constructor or call a
 * declared instance or static method by name, making the member accessible only for the call.
 * Every helper throws OFDException(8) on a null target class or object. Reflection failures are
 * caught and printed. Three helpers then turn a null result into OFDException(8), so a method that
 * legitimately returns null also raises it.
 */
package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.OFDException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * Finds only a constructor declared on cls itself with exactly (long, boolean) parameters, the
     * shape of wrappers such as Popup(long cPtr, boolean cMemoryOwn).
     */
    public static Object createInstance(Class<?> cls, long cPtr, boolean cMemoryOwn) throws OFDException {
        if (cls == null) {
            throw new OFDException(8);
        }
        Class<?>[] paramtypes = new Class[]{
                long.class, boolean.class
        };
        Object instance = null;
        try {
            Constructor constructor = cls.getDeclaredConstructor(paramtypes);
            constructor.setAccessible(true);
            instance = constructor.newInstance(cPtr, cMemoryOwn);
            constructor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // instance is still null when any reflective step threw, so that failure surfaces here as
        // OFDException(8).
        if (instance == null) {
            throw new OFDException(8);
        } else {
            return instance;
        }
    }

    public static Object invokeMethod(Object obj, String methodname, Class<?>[] paramtypes, Object[]args) throws OFDException {
        if (obj == null) {
            throw new OFDException(8);
        }
        Class<?> cls = obj.getClass();
        Object invokeObj = null;
        try {
            // getDeclaredMethod searches only the runtime class, not its superclasses, so an
            // inherited method is not found and the call ends as OFDException(8).
            Method declaredMethod = cls.getDeclaredMethod(methodname, paramtypes);
            declaredMethod.setAccessible(true);
            invokeObj = declaredMethod.invoke(obj, args);
            declaredMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (invokeObj == null) {
            throw new OFDException(8);
        } else {
            return invokeObj;
        }
    }

    /**
     * Failures, including a missing method, are only printed, so the caller gets no signal that
     * nothing ran.
     */
    public static void invokeVoidMethod(Object obj, String methodname) throws OFDException {
        if (obj == null) {
            throw new OFDException(8);
        }
        Class<?> cls = obj.getClass();
        try {
            Method declaredMethod = cls.getDeclaredMethod(methodname);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(obj);
            declaredMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invokeStaticMethod(Class<?> cls, String methodname, Class<?>[] paramtypes, Object[] args) throws OFDException {
        if (cls == null) {
            throw new OFDException(8);
        }
        Object invokeObject = null;
        try {

            Method method = cls.getDeclaredMethod(methodname, paramtypes);
            method.setAccessible(true);
            invokeObject = method.invoke(null, args);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other helpers, null here can mean either a null return value or a caught
        // failure.
        return invokeObject;
    }

    public static Object invokeStaticMethodWithArg(Class<?> cls, String methodname, Object args) throws OFDException {
        if (cls == null) {
            throw new OFDException(8);
        }
        // The parameter type comes from the argument's runtime class, so a Long argument will not
        // match a method declared with a long or Object parameter; a null args throws
        // NullPointerException here.
        Class<?>[] paramtypes = new Class[]{args.getClass()};
        Object invokeObject = null;
        try {
            Method method = cls.getDeclaredMethod(methodname, paramtypes);
            method.setAccessible(true);
            invokeObject = method.invoke(null, args);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (invokeObject == null) {
            throw new OFDException(8);
        } else {
            return invokeObject;
        }
    }
}
