/*
 * Sends HTTP requests to the configured API base URL and hands the repositories the response body
 * as a string. request checks connectivity before it opens anything, then opens one
 * HttpURLConnection per call, writes an optional JSON body and reads the whole answer into memory.
 * userPath builds the per-user path prefix that the item and preference repositories extend.
 */
package com.garvinix.template.domain;

import android.content.Context;
import android.net.Uri;

import com.garvinix.template.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Speaks HTTP to the API at AppUtils.getApiUrl(). Every call answers the response body, or null
 * when there is no network, the host can't be reached or the server answers with an error.
 */
public class ApiClient {

    public static String userPath(Context context) {
        // The user id becomes a string and is percent-encoded, so an id with '/' or spaces stays a
        // single path segment; for example id 42 gives /users/42.
        return "/users/" + Uri.encode(String.valueOf(AppUtils.getUserId(context)));
    }

    public static String request(Context context, String method, String path, String body) {
        // A failed check gives null, the same result as a server error, so callers can't tell the
        // two apart.
        if (!AppUtils.isNetworkAvailable(context) || !AppUtils.isHostAvailable()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppUtils.getApiUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // A null body sends no payload and no Content-Type. An empty string still opens the
            // output stream and sends a zero-length JSON body.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 400 or above gives null and the error stream is never read. The
            // finally block still disconnects.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The loop reads 4 KB chunks until end of stream and decodes all the bytes at
                // once. A UTF-8 character split across two chunks is therefore still decoded
                // whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, n);
                }
                return result.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
