package com.application.yongbao;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.application.yongbao.bb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bb";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "1.33";
  public static final String API_SERVER_1 = "https://api-server.example";
  public static final String API_SERVER_2 = "https://api-server.example";
  public static final String WEBSITE_TYPE = "42";
}
