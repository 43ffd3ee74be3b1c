package net.brisavik.android.analytics;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String LIBRARY_PACKAGE_NAME = "net.brisavik.android.analytics";
  public final static String BUILD_TYPE = "release";
  public final static String LIBRARY_VERSION_NAME = "3.1.0";
  public final static String LIBRARY_BUILD_DATE = "2024-04-15 03:46:24+0000";
}
