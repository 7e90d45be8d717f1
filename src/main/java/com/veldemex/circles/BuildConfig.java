package com.veldemex.circles;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
