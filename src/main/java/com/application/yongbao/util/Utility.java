/*
 * Holds the process-wide choice of API server. testApiServer asks ApiManager to test every listed
 * domain and IP. Results are appended through addUrlList and addFailUrlList, and getApiServer
 * picks the first recorded success, falling back to BuildConfig.API_SERVER_2 while none is
 * recorded.
 */
package com.application.yongbao.util;

import android.content.Context;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.UrlInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Utility {

    private static final List<UrlInfo> urlInfoList = new ArrayList<>();
    private static final List<UrlInfo> failUrlList = new ArrayList<>();

    public static void testApiServer(ApiManager apiManager, boolean clear) {
        // Without clear, earlier results stay and new ones are appended after them, so an earlier
        // choice keeps winning.
        if (clear) {
            urlInfoList.clear();
            failUrlList.clear();
        }
        // Domains are requested before IPs, each by its base URL from the last version reply;
        // empty arrays request nothing.
        for (JSONArray servers : new JSONArray[]{JsonParser.domains, JsonParser.ips}) {
            for (int i = 0; i < servers.length(); i++) {
                apiManager.testDomain(servers.optString(i));
            }
        }
    }

    public static String getApiServer(Context context) {
        return urlInfoList.isEmpty() ? BuildConfig.API_SERVER_2 : urlInfoList.get(0).getDomain();
    }

    public static void addUrlList(UrlInfo urlInfo) {
        urlInfoList.add(urlInfo);
    }

    public static List<UrlInfo> getUrlInfoList() {
        return urlInfoList;
    }

    public static void addFailUrlList(UrlInfo urlInfo) {
        failUrlList.add(urlInfo);
    }
}
