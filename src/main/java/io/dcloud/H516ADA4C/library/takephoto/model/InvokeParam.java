/*
 * Pairs a reflected Method with its arguments so the call can be made later; the array is stored
 * as given, not copied.
 */
package io.dcloud.H516ADA4C.library.takephoto.model;

import java.lang.reflect.Method;

/**
 * A call held back until the permissions it needs are granted: the method and its arguments.
 */
public class InvokeParam {
    private final Method method;
    private final Object[] args;

    public InvokeParam(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
