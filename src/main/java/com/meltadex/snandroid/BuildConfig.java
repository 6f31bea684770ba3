package com.meltadex.snandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meltadex.snandroid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "4.0.1";
  // Fields from build type: release
  public static final String MELTADEX_PREFERENCE_FILENAME = "com.meltadex.com.snandroid.MeltaDexPreferences21";
  public static final String MELTADEX_API_CLIENT_ID = "YOUR_MELTADEX_API_CLIENT_ID";
  public static final String MELTADEX_API_CLIENT_SECRET = "YOUR_MELTADEX_API_CLIENT_SECRET";
  public static final String APPLIANCE_API_CLIENT_ID = "YOUR_APPLIANCE_API_CLIENT_ID";
  public static final String APPLIANCE_API_CLIENT_SECRET = "YOUR_APPLIANCE_API_CLIENT_SECRET";
}
