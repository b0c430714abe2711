/*
 * Stand-in for Volley's com.android.volley.RequestQueue: sends each added request over
 * HttpURLConnection on a worker thread as a POST (getBody(), else getParams() as a UTF-8 form),
 * retries timeouts as the request's RetryPolicy allows, and delivers the result to the request's
 * listeners on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private final ExecutorService network = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Volley");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Work starts as soon as a request is added. This queue needs no start() and has no cache or
     * cancel, unlike Volley's RequestQueue, which dispatches only after start() and may answer
     * from its cache.
     */
    public <T> Request<T> add(final Request<T> request) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        try {
            final T response = request.parseResponse(execute(request));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(response);
                }
            });
        } catch (final VolleyError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverError(error);
                }
            });
        }
    }

    private String execute(Request<?> request) throws VolleyError {
        while (true) {
            try {
                return send(request, request.getRetryPolicy().getCurrentTimeout());
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new VolleyError(e));
            } catch (IOException e) {
                throw new VolleyError(e);
            }
        }
    }

    private String send(Request<?> request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            byte[] body = request.getBody() != null ? request.getBody() : encode(request.getParams());
            // Always POST, whatever method the request was built with, unlike Volley, which sends
            // the request's own method.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " " + request.getUrl());
            }
            return new String(read(connection.getInputStream()), charset(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        return form.toString().getBytes("UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** The charset named in the Content-Type header, UTF-8 when none is named. */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        // Volley's HttpHeaderParser falls back to ISO-8859-1 when no charset is named; this queue
        // uses UTF-8 instead.
        return "UTF-8";
    }
}
