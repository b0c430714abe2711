/*
 * Stand-in for Volley's com.android.volley.VolleyError: the failure handed to Response.ErrorListener.
 */
package com.android.volley;

public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause.toString(), cause);
    }
}
