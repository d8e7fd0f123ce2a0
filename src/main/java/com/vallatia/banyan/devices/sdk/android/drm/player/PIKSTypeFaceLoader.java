package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Static-only helper. The private constructor prevents instances.
 */
public final class PIKSTypeFaceLoader
{
    private static final String TAG = null;

    static
    {
        __scpClassInit();
    }

    private PIKSTypeFaceLoader() {}

    static native void __scpClassInit();

    /**
     * resClsIdentifier is passed as a resource identifier along with the context used to resolve
     * it.
     */
    public static native Typeface getFontFromRes(Context context, int resClsIdentifier);
}
