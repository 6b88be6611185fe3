package com.fenrivik.i3dspace;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
