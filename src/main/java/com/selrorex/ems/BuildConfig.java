package com.selrorex.ems;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.ems";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CLIENT_OFFICIALPub";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "2.1.5";
  public static final String DOMAIN = System.getProperty("ems.server", "https://www.energy-portal.example");
  public static final boolean IS_ALPHA = false;
  public static final String DOMAIN_API = System.getProperty("ems.server", "https://www.energy-portal.example");
  public static final String EC_CLIENT_ID = "YOUR_EC_CLIENT_ID";
  public static final String EC_CLIENT_SECRET = "YOUR_EC_CLIENT_SECRET";
  public static final String URL_EC_AUTH_PATH = "ecauth";
  public static final String URL_BACKEND_PATH = "infactory-backend";
  public static final String URL_API_PATH = "isasapi";
  public static final boolean IS_EVENT_DELETE = true;
  public static final String BACKEND_API_BASE_URL = System.getProperty("ems.server", "https://www.energy-portal.example");
  public static final String COMMON_API_BASE_URL = System.getProperty("ems.server", "https://www.energy-portal.example");
  public static final String COMMON_AUTH_BASE_URL = System.getProperty("ems.server", "https://www.energy-portal.example");
  public static final String URL_COMMON_AUTH_PATH = "auth";
  public static final String COMMON_CLIENT_ID = "YOUR_COMMON_CLIENT_ID";
  public static final String COMMON_CLIENT_SECRET = "YOUR_COMMON_CLIENT_SECRET";
  // Fields from the server product flavor
  public static final String FLAVOR_server = "CLIENT_OFFICIAL";
  // Fields from product flavor: Pub
  public static final String FLAVOR_type = "Pub";
}
