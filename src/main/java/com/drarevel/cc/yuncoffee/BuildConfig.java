package com.drarevel.cc.yuncoffee;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
