package com.elravex.alefnetx;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.apostas.debug";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "whitelabel";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.2";
  public static final String PROTOCOL = "";
  public static final String SERVER = "";
  public static final Boolean color = false;
  public static final Boolean MOBILE = true;
}
