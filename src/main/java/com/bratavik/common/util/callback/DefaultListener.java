package com.bratavik.common.util.callback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A listener of a CallbackClient, known to the server by its ID: a notification names the ID
 * and one of the listener's public methods, which is then called with the notification's
 * arguments.
 */
public class DefaultListener {
    public static final String NOTIFY = "notify";

    private final String _id;

    public DefaultListener(String id) {
        _id = id;
    }

    public String getID() {
        return _id;
    }

    /**
     * Calls the public method methodName(parameterTypes) of this listener. Null types or
     * arguments stand for none. An exception the method throws is passed on as it is.
     */
    public Object invoke(String methodName, Class[] parameterTypes, Object[] arguments) throws Exception {
        Method method = getClass().getMethod(methodName, parameterTypes == null ? new Class[0] : parameterTypes);
        try {
            return method.invoke(this, arguments == null ? new Object[0] : arguments);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    /** Calls the public method methodName that takes as many parameters as there are arguments. */
    public Object invoke(String methodName, Object[] arguments) throws Exception {
        int count = arguments == null ? 0 : arguments.length;
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == count) {
                return invoke(methodName, methods[i].getParameterTypes(), arguments);
            }
        }
        throw new NoSuchMethodException(getClass().getName() + "." + methodName + " with " + count + " parameters");
    }

    @Override
    public String toString() {
        return _id;
    }
}
