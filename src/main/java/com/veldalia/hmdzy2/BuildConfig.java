package com.veldalia.hmdzy2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gzyl.xqkb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yzzhx_xqkb";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "14.0";
}
