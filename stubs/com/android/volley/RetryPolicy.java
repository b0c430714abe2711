/*
 * Stand-in for Volley's com.android.volley.RetryPolicy: the timeout and the retries of one request.
 */
package com.android.volley;

public interface RetryPolicy {

    /** Timeout of the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /** Prepares one more attempt after the given error, or throws it when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
