/*
 * Stand-in for Volley's com.android.volley.Request, in the app's own variant: a request carries a tag
 * (its URL unless setRequestType gave another) that both listeners receive. The RequestQueue sends it.
 */
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {

    /** HTTP methods a request can use; the RequestQueue sends every request as a POST. */
    public interface Method {
        int POST = 1;
    }

    private final String url;
    private final Response.ErrorListener errorListener;
    private String requestType;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** Sets the tag both listeners receive; without one they receive the URL. */
    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestType() {
        return requestType != null ? requestType : url;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** Form fields sent as the body of a POST; none by default. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** The body of a POST; null sends the form fields of getParams(). */
    public byte[] getBody() throws AuthFailureError {
        // Unlike Volley, where getBody encodes the getParams() fields, this stub always returns
        // null.
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Turns the body of a successful response into the value the listener receives. */
    protected abstract T parseResponse(String body);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error, getRequestType());
        }
    }
}
