/*
 * Stand-in for Volley's com.android.volley.AuthFailureError: the exception Request.getParams() may throw.
 */
package com.android.volley;

public class AuthFailureError extends VolleyError {
}
