/*
 * Keeps the server lists from the last version reply in static fields that Utility.testApiServer
 * reads. setVersionData replaces both by reference, so the arrays passed in are the ones read
 * later.
 */
package com.application.yongbao.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    /** The base URLs of the servers that the last get_app_version reply listed. */
    static JSONArray domains = new JSONArray();
    static JSONArray ips = new JSONArray();

    public static void setVersionData(JSONObject jsonObj, JSONArray siteInfoArray, JSONArray ipInfoArray) {
        domains = siteInfoArray;
        ips = ipInfoArray;
    }
}
