package com.taldario.androidegret;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.qincai.wddg.wan37";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "wan37G3";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.6";
  public static final String CHANNEL_ID = "wan37";
}
