/*
 * The same callback shape for plain-string responses; error by default only reads the message and
 * does nothing with it.
 */
package io.dcloud.H516ADA4C.util.volleyutil;

import com.android.volley.VolleyError;

public abstract class VolleyStrListener {

    public abstract void success(String result);

    public void error(VolleyError error) {
        error.getMessage();
    }

}
