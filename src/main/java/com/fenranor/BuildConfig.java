package com.fenranor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
