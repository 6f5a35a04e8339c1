// Stand-in for the LinkedIn Mobile SDK (not served by any registry): REST calls. postRequest sends
// the JSON body to the URL with an HttpURLConnection POST on a background thread and reports
// onApiSuccess (2xx) or onApiError (other status / I/O failure / no session) on the main looper.
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APIHelper {

    private static final int TIMEOUT_MS = 15000;
    private static APIHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public void postRequest(Context context, String url, JSONObject body, ApiListener apiListener) {
        postRequest(context, url, body != null ? body.toString() : "", apiListener);
    }

    public void postRequest(Context context, final String url, final String body, final ApiListener apiListener) {
        if (!LISessionManager.getInstance(context).isSessionValid()) {
            deliver(apiListener, new LIApiError("No LinkedIn session: call LISessionManager.init first", null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = post(url, body != null ? body : "");
                } catch (Exception e) {
                    result = new LIApiError("Request to " + url + " failed: " + e.getMessage(), e);
                }
                deliver(apiListener, result);
            }
        }, "LinkedIn-APIHelper").start();
    }

    /** Returns an ApiResponse for a 2xx answer, else an LIApiError. */
    private Object post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            // No Authorization header carrying the session's access token is set here, unlike the
            // LinkedIn SDK, which adds a Bearer token to each request it sends.
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("x-li-format", "json");
            byte[] payload = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(payload.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(payload);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            String answer = readAll(success ? connection.getInputStream() : connection.getErrorStream());
            if (success) {
                return new ApiResponse(status, answer, url);
            }
            return new LIApiError(status, answer);
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private void deliver(final ApiListener apiListener, final Object result) {
        if (apiListener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof ApiResponse) {
                    apiListener.onApiSuccess((ApiResponse) result);
                } else {
                    apiListener.onApiError((LIApiError) result);
                }
            }
        });
    }
}
