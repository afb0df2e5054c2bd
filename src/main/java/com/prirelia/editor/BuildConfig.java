package com.prirelia.editor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.prirelia.editor";
  public static final String BUILD_TYPE = "release";
}
