/*
 * Stand-in for Volley's com.android.volley.Response, in the app's own variant: both listeners also
 * receive the request's tag (its URL, or what Request.setRequestType set).
 */
package com.android.volley;

public class Response<T> {

    private Response() {
    }

    /** Receives the parsed body of a successful request and the request's tag. */
    public interface Listener<T> {
        void onResponse(T response, String tag);
    }

    /** Receives the failure of a request and the request's tag. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error, String tag);
    }
}
