package com.callatra.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Every server call of the app goes through here, in three operations: a form POST with Volley
 * listeners (which get the URL as the tag), a form POST with an afinal AjaxCallBack (onStart, then
 * onSuccess with the body or onFailure), and a multipart upload of the Files in an AjaxParams.
 * Callers add token and secret themselves. Callbacks run on the main thread.
 */
public class HttpHelper {

	/**
	 * Every multipart part starts with "--" plus this string, and the body ends with it followed
	 * by "--".
	 */
	private static final String BOUNDARY = "----callatra-boundary";
	private static RequestQueue queue;

	private static RequestQueue getQueue(Context context) {
		if (queue == null) {
			// Uses the application context, so the shared queue never keeps an Activity alive. The
			// queue is created on first use and reused after that.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	/** Form POST; the listeners receive (body, url). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void post(Context context, String url, final Map<String, String> params,
			Response.Listener listener, Response.ErrorListener errorListener) {
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		send(context, request);
	}

	private static void send(Context context, Request<?> request) {
		request.setRequestType(request.getUrl());
		// The timeout is 20,000 ms with one retry. Volley adds timeout × multiplier before
		// retrying, so the retry waits 20,000 + 20,000 × 1.0 = 40,000 ms. A retry sends the whole
		// POST again.
		request.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, 1, 1.0f));
		getQueue(context).add(request);
	}

	/** Form POST with an afinal callback. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void post(Context context, String url, AjaxParams params, final AjaxCallBack callBack) {
		// Called before the request is queued, so onStart always comes before onSuccess or
		// onFailure.
		callBack.onStart();
		// Only the string params are sent here; any Files in params are dropped, which is what
		// upload is for.
		post(context, url, params.getStringParams(), ajaxListener(callBack), ajaxErrorListener(callBack));
	}

	/** Multipart POST: the Files of params as file parts, the rest as form fields. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void upload(Context context, String url, AjaxParams params, final AjaxCallBack callBack) {
		callBack.onStart();
		final byte[] body;
		try {
			body = multipart(params);
		} catch (IOException e) {
			// Nothing is queued, and the failure reaches the callback with status 0.
			callBack.onFailure(e, 0, e.getMessage());
			return;
		}
		send(context, new StringRequest(Request.Method.POST, url, ajaxListener(callBack), ajaxErrorListener(callBack)) {
			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + BOUNDARY;
			}

			@Override
			public byte[] getBody() {
				// The body is built once before queuing, so a retry sends the same bytes. Every
				// file is held in memory in full.
				return body;
			}
		});
	}

	private static byte[] multipart(AjaxParams params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
			// Form fields come before file parts. A field a=1 becomes "--" + BOUNDARY, CRLF, the
			// Content-Disposition line, a blank line, "1", CRLF.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(entry.getValue());
			byte[] buffer = new byte[8192];
			// read returns -1 at end of file, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// Closing delimiter. With no params at all, the body is only this line.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	@SuppressWarnings("rawtypes")
	private static Response.Listener<String> ajaxListener(final AjaxCallBack callBack) {
		return new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response, String tag) {
				callBack.onSuccess(response);
			}
		};
	}

	@SuppressWarnings("rawtypes")
	private static Response.ErrorListener ajaxErrorListener(final AjaxCallBack callBack) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				// The HTTP status is not passed on, so onFailure always gets 0 here.
				callBack.onFailure(error, 0, error.getMessage());
			}
		};
	}
}
