/*
 * Calls a method by name through reflection and lifts its access check for the call. invokeStatic
 * turns any failure into OFDException(8). invokeInstance rethrows an OFDException from the target
 * with its last-error code and returns null on other failures.
 */
package com.mivabex.sdk.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveCaller {
    /*
     * 通过反射调用静态方法，并返回值
     * @return Object 静态方法的返回值
     */
    public static Object invokeStatic( Class<?> cls, String methodName, Object value) throws OFDException
    {
        if( null == cls )
        {
            throw new OFDException( 8 );
        }

        // The lookup uses value's exact runtime class, so a method declared with a supertype or
        // primitive parameter does not match.
        Class<?>[] paramTypes = { value.getClass()};
        Object ret = null;

        try
        {
            Method method = cls.getDeclaredMethod( methodName, paramTypes );
            method.setAccessible( true );
            ret = method.invoke(null, value );
            method.setAccessible( false );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A target that returns null is treated like a reflection failure and also gives
        // OFDException(8).
        if( null == ret )
        {
            throw new OFDException( 8 );
        }

        return ret;
    }

    /*
     * 通过反射调用成员方法，并返回值
     * @return Object 成员方法的返回值
     */
    public static Object invokeInstance( Object object, String methodName ) throws OFDException
    {
        if( null == object )
        {
            throw new OFDException( 8 );
        }

        Class<?> cls = object.getClass();
        Object ret = null;

        try
        {
            // Only methods declared on the runtime class itself are found, not inherited ones.
            Method method = cls.getDeclaredMethod( methodName);
            method.setAccessible( true );
            ret = method.invoke( object);
            method.setAccessible( false );
        }
        catch (Exception e)
        {
            if(e instanceof InvocationTargetException && e.getCause() instanceof OFDException){
                throw new OFDException(((OFDException) e.getCause()).getLastError());
            }
            e.printStackTrace();
        }

        return ret;
    }
}
