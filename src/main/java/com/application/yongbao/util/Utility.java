package com.application.yongbao.util;

import android.content.Context;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.UrlInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Utility {

    /** The reachable servers in the order they answered, and the failed ones. */
    private static final List<UrlInfo> urlInfoList = new ArrayList<>();
    private static final List<UrlInfo> failUrlList = new ArrayList<>();

    /** Tests every server of the last version reply; clear starts a new selection. */
    public static void testApiServer(ApiManager apiManager, boolean clear) {
        if (clear) {
            urlInfoList.clear();
            failUrlList.clear();
        }
        for (JSONArray servers : new JSONArray[]{JsonParser.domains, JsonParser.ips}) {
            for (int i = 0; i < servers.length(); i++) {
                apiManager.testDomain(servers.optString(i));
            }
        }
    }

    /** The first reachable server of the last test, else the build's second API server. */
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
