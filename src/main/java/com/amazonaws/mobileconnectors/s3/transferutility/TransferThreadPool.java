/*
 * getRequestQueue lazily builds one queue on the application context. Its HurlStack override
 * computes each request's final URL, stores it in a thread-local, and then delegates. The stack's
 * URL rewriter returns that stored value, so the store and the rewrite must happen on the same
 * thread, which they do within one executeRequest call.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's one Volley request queue. Volley sends getParams() only in a POST body, so for a GET
 * its HTTP stack appends them to the URL's query string.
 */
public final class TransferThreadPool {

    private static RequestQueue queue;
    /**
     * Per thread because Volley's network dispatchers run requests concurrently, and each thread
     * holds the URL of the request it is executing.
     */
    private static final ThreadLocal<String> requestUrl = new ThreadLocal<>();

    private TransferThreadPool() {
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            // The rewriter ignores the original URL and returns the one executeRequest stored for
            // this thread.
            queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(url -> requestUrl.get()) {
                @Override
                public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
                    requestUrl.set(withGetParams(request));
                    return super.executeRequest(request, additionalHeaders);
                }
            });
        }
        return queue;
    }

    private static String withGetParams(Request<?> request) throws IOException {
        StringBuilder url = new StringBuilder(request.getUrl());
        if (request.getMethod() == Request.Method.GET) {
            try {
                // getParams is protected in Request, so reflection with setAccessible reads it.
                // invoke still dispatches to the subclass's override.
                Method getParams = Request.class.getDeclaredMethod("getParams");
                getParams.setAccessible(true);
                Map<?, ?> params = (Map<?, ?>) getParams.invoke(request);
                if (params != null) {
                    for (Map.Entry<?, ?> param : params.entrySet()) {
                        url.append(url.indexOf("?") < 0 ? '?' : '&')
                                .append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                }
            } catch (ReflectiveOperationException e) {
                // Reflection failures are rethrown as IOException, so the request fails through
                // executeRequest's declared exception.
                throw new IOException(e);
            }
        }
        // Requests other than GET keep their URL unchanged.
        return url.toString();
    }
}
