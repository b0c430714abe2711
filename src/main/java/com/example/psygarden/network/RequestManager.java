/*
 * Keeps one process-wide Volley RequestQueue, created lazily from the first Context given, and
 * enqueues every request with a common retry policy.
 */
package com.example.psygarden.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Description:网络请求的管理类
 */
public class RequestManager {
    private RequestQueue requestQueue;

    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }


    public void addRequest(Request request) {
        request.setRequestType(request.getUrl());
        // Uses a 20000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, 1,
                1.0f));
        requestQueue.add(request);
    }
}
