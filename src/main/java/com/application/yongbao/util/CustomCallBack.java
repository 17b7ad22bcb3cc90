/*
 * Carries two listeners. NetworkCallback gets each raw ApiResult from NetworkManager on the main
 * thread, and ApiCallback gets a success flag, an API name and a message. Both start null, and
 * NetworkManager calls its listener without a check, so set it before any reply can arrive.
 */
package com.application.yongbao.util;

import com.application.yongbao.object.ApiResult;

public class CustomCallBack {

    public interface NetworkCallback {
        void onNetworkResult(ApiResult result);
    }

    public interface ApiCallback {
        void onApiResult(boolean success, String apiName, String message);
    }

    private NetworkCallback mNetworkCallback;
    private ApiCallback mApiCallback;

    public void setNetworkCallback(NetworkCallback callback) {
        mNetworkCallback = callback;
    }

    public NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    public void setApiCallback(ApiCallback callback) {
        mApiCallback = callback;
    }

    public ApiCallback getApiCallback() {
        return mApiCallback;
    }
}
