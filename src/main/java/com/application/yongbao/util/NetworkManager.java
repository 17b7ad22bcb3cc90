/*
 * Runs each HTTP call on a new thread and hands the outcome back on the main thread as an
 * ApiResult, through the NetworkCallback of the shared CustomCallBack. The public methods only
 * choose between a GET with no body or cookie and a POST that sends the saved session cookie and
 * may store a new one. I/O and JSON errors never reach the caller; they still produce a result,
 * with status -1 or a null body.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.application.yongbao.object.ApiResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {

    private CustomCallBack mCustomCallBack;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public NetworkManager(CustomCallBack callBack) {
        mCustomCallBack = callBack;
    }

    public void getRestful(String apiName, URL url) {
        request(apiName, url, null, null, false);
    }

    public void postRestfulWithHeader(String apiName, URL url, Context context) {
        // An empty body still makes this a POST with the cookie, because request checks data only
        // for null.
        request(apiName, url, "", context, false);
    }

    public void postRestfulWithDataHeader(String apiName, URL url, boolean keepSession, String data, Context context) {
        request(apiName, url, data, context, keepSession);
    }

    /** A GET when data is null, else a POST with the kept session; -1 when it cannot connect. */
    private void request(String apiName, URL url, String data, Context context, boolean keepSession) {
        new Thread(() -> {
            // The -1 remains only when connecting or reading the status fails; a failure after
            // that keeps the real status with a null body.
            int responseCode = -1;
            JSONObject jsonObj = null;
            long start = System.currentTimeMillis();
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a 3xx status is reported as it is.
                connection.setInstanceFollowRedirects(false);
                SharedPreferences session = null;
                if (data != null) {
                    session = context.getSharedPreferences("session", Context.MODE_PRIVATE);
                    // With no saved cookie, an empty Cookie header is sent.
                    connection.setRequestProperty("Cookie", session.getString("cookie", ""));
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(data.getBytes(StandardCharsets.UTF_8));
                }
                responseCode = connection.getResponseCode();
                String cookie = connection.getHeaderField("Set-Cookie");
                if (keepSession && cookie != null) {
                    // Only the part before the first ';' is kept, e.g. "session=abc; Path=/" is
                    // saved as "session=abc".
                    session.edit().putString("cookie", cookie.split(";")[0]).apply();
                }
                // The error stream is read first because getInputStream throws for 4xx and 5xx
                // statuses; for other statuses it is null and the normal stream is used.
                InputStream body = connection.getErrorStream();
                if (body == null) {
                    body = connection.getInputStream();
                }
                jsonObj = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException ex) {
                // jsonObj stays null
            }
            ApiResult result = new ApiResult(responseCode, apiName, url.toString(),
                    String.valueOf(System.currentTimeMillis() - start), jsonObj);
            // The time counts from before connecting until after parsing; posting to the main
            // looper keeps every callback on the UI thread.
            mMainHandler.post(() -> mCustomCallBack.getNetworkCallback().onNetworkResult(result));
        }).start();
    }
}
