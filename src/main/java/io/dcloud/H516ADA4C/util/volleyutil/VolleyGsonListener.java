/*
 * Request callback: subclasses implement success with the typed response, and error by default
 * only reads the message.
 */
package io.dcloud.H516ADA4C.util.volleyutil;

import com.android.volley.VolleyError;

public abstract class VolleyGsonListener<T> {

    public abstract void success(T response);

    public void error(VolleyError error) {
        error.getMessage();
    }
}
