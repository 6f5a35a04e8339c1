/*
 * Blocking HTTP GET helpers on HttpURLConnection, so callers must stay off the main thread. Both
 * open the connection through openConnection with 15-second timeouts and followed redirects, and
 * both disconnect in finally. sendGetRequest returns a 2xx body as text, and checkStatusRequest
 * only reports whether the status is 200.
 */
package com.brivenia.appypie.utils.volleyUtil;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DALRemote {
    private static final String TAG = "DALRemote";
    private static final int TIMEOUT = 15000;

    public static String sendGetRequest(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        try {
            int code = connection.getResponseCode();
            // A status outside 200–299 throws, and the body is not read. Example: a 404 throws
            // IOException("HTTP 404 for " + url).
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream input = connection.getInputStream();
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
                // response declares.
                return output.toString("UTF-8");
            } finally {
                input.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static boolean checkStatusRequest(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        try {
            int code = connection.getResponseCode();
            Log.i(TAG, "status " + code + " for " + url);
            // Only exactly 200 counts, so 204 gives false. Connection failures are not turned into
            // false; they surface as IOException.
            return code == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Redirects are followed only within the same protocol; an http to https hop returns the
        // 3xx status itself.
        connection.setInstanceFollowRedirects(true);
        return connection;
    }
}
