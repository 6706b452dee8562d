/*
 * Abstract request callback: subclasses must handle success, while overriding error is optional.
 */
package io.dcloud.H516ADA4C.util.volleyutil;

import com.android.volley.VolleyError;

/**
 * @description: 回调
 */
public abstract class VolleyListener {
    public abstract void success(String response);
    public void error(VolleyError error) {
        error.getMessage();
    }
}
