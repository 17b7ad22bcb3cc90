/*
 * Only the URL has a getter, and Utility uses it to pick the API server.
 */
package com.application.yongbao.object;

/** A tested server and how long it took to answer, in milliseconds. */
public class UrlInfo {

    private String domain;
    private String responseTime;

    public UrlInfo(String domain, String responseTime) {
        this.domain = domain;
        this.responseTime = responseTime;
    }

    public String getDomain() {
        return domain;
    }
}
