package com.milevel.camuapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milevel.camuapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultFlavour";
  public static final int VERSION_CODE = 334;
  public static final String VERSION_NAME = "3.34";
}
