package com.example.psygarden.network;

import com.android.volley.Response;

/**
 * Description: 网络请求结果
 */
public interface ResponseCallback<T> extends Response.ErrorListener, Response.Listener<T> {
}
