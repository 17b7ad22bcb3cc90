/*
 * Builds and sends the app's network requests (a version lookup, domain tests, a session
 * keep-alive and a public IP lookup) through a NetworkManager, then reads each result in
 * onNetworkResult and reports success or failure to the ApiCallback held by the shared
 * CustomCallBack. Each request carries a name string, and onNetworkResult branches on that name
 * together with the HTTP code. The isLoginAgain flag lets a failed get_app_version request be sent
 * once more before the failure is reported. The isCreate flag, set on each getVersion call,
 * decides whether a successful version response goes on to test the API servers.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.Handler;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.ApiResult;
import com.application.yongbao.object.UrlInfo;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {

    private final String TAG = getClass().getSimpleName();
    private final String API_URL_PATH = "/app/api";
    private final String GET_APP_VERSION = "/getAppVersion";
    private final String KEEP_SESSION = "/keepSession";
    private final String IP_URL = "https://api.myip.com/";

    private Context mContext;
    private CustomCallBack mCustomCallBack;
    private NetworkManager mNetworkManager;
    private Handler mHandler;
    /**
     * True while the single retry of get_app_version is in flight; it is cleared on the next
     * version success, the second failure, or any successful test_domain result.
     */
    private boolean isLoginAgain = false;
    private boolean isCreate = false;

    public ApiManager(Context context, CustomCallBack callBack) {
        mContext = context;
        mCustomCallBack = callBack;
        // This object is registered as the network callback before the same CustomCallBack is
        // handed to the NetworkManager.
        mCustomCallBack.setNetworkCallback(this);
        mNetworkManager = new NetworkManager(mCustomCallBack);
    }

    /**
     * testDomain dereferences mHandler, so this must be called before testDomain.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The request body goes to API_SERVER_1, never to the server chosen through Utility. A URL or
     * JSON error is only printed, so no request is sent and no callback fires.
     */
    public void getVersion(boolean create) {
        isCreate = create;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("webSiteType", BuildConfig.WEBSITE_TYPE);
            jsonObj.put("marketingGroup", BuildConfig.FLAVOR);
            jsonObj.put("deviceType", "2");

            String urlPath = BuildConfig.API_SERVER_1 + API_URL_PATH + GET_APP_VERSION;
            URL app_version_url = new URL(urlPath);

            mNetworkManager.postRestfulWithDataHeader("get_app_version", app_version_url, true, jsonObj.toString(), mContext);
        } catch (MalformedURLException | JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void testDomain(String domain) {
        // An empty message with what equal to 2 is sent before the URL is built, so it is sent
        // even if the URL turns out to be malformed.
        mHandler.sendEmptyMessage(2);
        try {
            String urlPath = "";
            // An empty domain means the server currently returned by Utility is tested; a null
            // domain would throw here.
            if (domain.equals("")) {
                urlPath = Utility.getApiServer(mContext);
            } else {
                urlPath = domain;
            }
            URL test_domain_url = new URL(urlPath);
            mNetworkManager.getRestful("test_domain", test_domain_url);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    public void keepSession() {
        try {
            // Unlike getVersion, this uses the server chosen through Utility.
            String urlPath = Utility.getApiServer(mContext) + API_URL_PATH + KEEP_SESSION;
            URL keep_session_url = new URL(urlPath);
            mNetworkManager.postRestfulWithHeader("keep_session", keep_session_url, mContext);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    public void getIpInfo() {
        try {
            URL ip_info_url = new URL(IP_URL);
            mNetworkManager.getRestful("get_ip_info", ip_info_url);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNetworkResult(ApiResult result) {
        // With no ApiCallback registered, the result is dropped, and so is the retry logic below.
        CustomCallBack.ApiCallback callback = mCustomCallBack.getApiCallback();
        if (callback != null) {
            int responseCode = result.getResponseCode();
            String apiName = result.getApiName();
            String domain = result.getDomain();
            String responseTime = result.getResponseTime();
            JSONObject jsonObj = result.getJsonObj();

            try {
                switch (responseCode) {
                    case 200:
                        if (jsonObj != null) {
                            if (jsonObj.has("status")) {
                                String status = jsonObj.getString("status");
                                // This "status" string comes from the response body and is
                                // separate from the HTTP response code.
                                if (status.equals("200")) {
                                    if (apiName.equals("get_app_version")) {
                                        JSONArray siteInfoArray = jsonObj.getJSONArray("domains");
                                        JSONArray ipInfoArray = jsonObj.getJSONArray("ips");
                                        JsonParser.setVersionData(jsonObj, siteInfoArray, ipInfoArray);

                                        if (isCreate) {
                                            // Test and select the API server
                                            Utility.testApiServer(this, true);
                                        }

                                        if (isLoginAgain) {
                                            isLoginAgain = false;
                                        }
                                    }
                                    callback.onApiResult(true, apiName, "");
                                } else {
                                    // The first failure re-requests with create set to true, even
                                    // if the first call passed false. The second failure clears
                                    // the flag and reports the status string.
                                    if (apiName.equals("get_app_version")) {
                                        if (!isLoginAgain) {
                                            isLoginAgain = true;
                                            getVersion(true);
                                        } else {
                                            isLoginAgain = false;
                                            callback.onApiResult(false, apiName, status);
                                        }
                                    } else {
                                        callback.onApiResult(false, apiName, status);
                                    }
                                }
                            } else {
                                // A 200 body with no "status" field counts as success.
                                callback.onApiResult(true, apiName, "");
                            }
                        } else {
                            // A 200 response with no JSON body is handled only for test_domain.
                            // The domain is recorded with its response time, and the callback
                            // fires only when the list size is 1. For example, if three domains
                            // answer, the callback fires once, for the first, and the other two
                            // are only appended.
                            if (apiName.equals("test_domain")) {
                                if (isLoginAgain) {
                                    isLoginAgain = false;
                                }
                                UrlInfo urlInfo = new UrlInfo(domain, responseTime);
                                Utility.addUrlList(urlInfo);
                                if (Utility.getUrlInfoList().size() == 1) {
                                    callback.onApiResult(true, apiName, "");
                                }
                            }
                        }
                        break;

                    // Redirects count as a reachable domain for test_domain, in the same way as a
                    // body-less 200.
                    case 301:
                    case 302:
                        if (apiName.equals("test_domain")) {
                            if (isLoginAgain) {
                                isLoginAgain = false;
                            }

                            UrlInfo urlInfo = new UrlInfo(domain, responseTime);
                            Utility.addUrlList(urlInfo);
                            if (Utility.getUrlInfoList().size() == 1) {
                                callback.onApiResult(true, apiName, "");
                            }
                        }
                        break;

                    default:
                        if (apiName.equals("get_app_version")) {
                            if (!isLoginAgain) {
                                isLoginAgain = true;
                                getVersion(true);

                            } else {
                                isLoginAgain = false;
                                callback.onApiResult(false, apiName, String.valueOf(responseCode));
                            }
                        } else if (!apiName.equals("keep_session")) {
                            if (apiName.equals("test_domain")) {
                                // A failed domain is recorded with an empty response time.
                                Utility.addFailUrlList(new UrlInfo(domain, ""));
                                callback.onApiResult(false, apiName, String.valueOf(responseCode));
                            } else {
                                callback.onApiResult(false, apiName, String.valueOf(responseCode));
                            }
                        }
                        break;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
