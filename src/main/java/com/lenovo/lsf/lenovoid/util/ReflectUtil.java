/*
 * Calls methods by name through reflection, returning null instead of throwing when the class,
 * method or call fails.
 */
package com.lenovo.lsf.lenovoid.util;

import java.lang.reflect.Method;

public final class ReflectUtil {
    public static Object invokeStatic(String classPath, String methodName, Class[] parameters, Object... arguments) {
        try {
            Class clazz = Class.forName(classPath);
            // The name must be declared on the class itself. A method that is only inherited from
            // a superclass is not found, and the call returns null.
            if (hasMethod(clazz, methodName)) {
                // The receiver is ignored for a static method. parameters picks among overloads
                // that share the name.
                return clazz.getMethod(methodName, parameters).invoke(clazz, arguments);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeInstance(Object object, String methodName, Class[] parameters, Object... arguments) {
        try {
            if (hasMethod(object.getClass(), methodName)) {
                return object.getClass().getMethod(methodName, parameters).invoke(object, arguments);
            }
            return null;
        } catch (Exception e) {
            // A null result is ambiguous: it may be the method's own return value, a void method,
            // or a failure.
            return null;
        }
    }

    /**
     * Matches by name only, not by parameter types; getMethod then resolves the exact signature.
     */
    private static boolean hasMethod(Class clazz, String methodName) {
        try {
            for (Method method : clazz.getDeclaredMethods()) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
