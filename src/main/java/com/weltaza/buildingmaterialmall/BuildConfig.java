package com.weltaza.buildingmaterialmall;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.weltaza.buildingmaterialmall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c_360";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "2.4.0";
  public static final String appKeyPre = "YOUR_APP_KEY_PREFIX";
}
