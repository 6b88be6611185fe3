package com.galvera.Galvera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
