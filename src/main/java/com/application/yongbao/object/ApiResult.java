/*
 * Holds one HTTP reply as NetworkManager builds it: the status (-1 when no connection was made),
 * the API name the request was sent for, the request URL as a string, the elapsed milliseconds as
 * text, and the parsed JSON body or null. There are no setters after construction.
 */
package com.application.yongbao.object;

import org.json.JSONObject;

public class ApiResult {

    private int responseCode;
    private String apiName;
    private String domain;
    private String responseTime;
    private JSONObject jsonObj;

    public ApiResult(int responseCode, String apiName, String domain, String responseTime, JSONObject jsonObj) {
        this.responseCode = responseCode;
        this.apiName = apiName;
        this.domain = domain;
        this.responseTime = responseTime;
        this.jsonObj = jsonObj;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getApiName() {
        return apiName;
    }

    public String getDomain() {
        return domain;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }
}
