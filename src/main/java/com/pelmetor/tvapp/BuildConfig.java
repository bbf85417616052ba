package com.pelmetor.tvapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelmetor.tvapp.fire";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "amazon";
  public static final int VERSION_CODE = 252;
  public static final String VERSION_NAME = "1.8.88";
  public static final String BASE_URL = "https://api.media.example/api/";
  public static final String BASE_URL_ALPHA = "https://api-preview.media.example/api/";
  public static final String BASE_URL_STAGING = "https://api-stage.media.example/api/";
  public static final String BASE_URL_WEB = "https://www.media.example/";
  public static final String BASE_URL_WEB_STAGING = "https://web-stage.media.example/";
  public static final String BASE_URL_FINNEGAN = "https://events.media.example/event/";
  public static final String BASE_URL_FINNEGAN_TEST = "https://events.media.example/user_test/";
  public static final String BASE_URL_FINNEGAN_STAGING = "https://events-stage.media.example/event/";
  public static final String BASE_URL_PIER = "sockets.media.example";
  public static final String BASE_URL_PIER_STAGING = "sockets-stage.media.example";
  public static final String ANDROID_TV_PLAYER_NAME = "MediaApp AndroidTV";
  public static final String FIRE_TV_PLAYER_NAME = "MediaApp FireTV";
  public static final String MUX_PROD_KEY = "YOUR_MUX_PROD_KEY";
  public static final String MUX_STAGING_KEY = "YOUR_MUX_STAGING_KEY";
}
