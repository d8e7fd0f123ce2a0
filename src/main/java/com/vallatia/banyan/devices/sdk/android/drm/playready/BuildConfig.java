package com.vallatia.banyan.devices.sdk.android.drm.playready;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
