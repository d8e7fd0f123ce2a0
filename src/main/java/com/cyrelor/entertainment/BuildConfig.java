package com.cyrelor.entertainment;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
