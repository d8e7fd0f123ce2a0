/*
 * Loads a font from a raw resource into a Typeface. Typeface.createFromFile needs a file, so the
 * font is copied once into the app cache as font_<id>.ttf, and later calls reuse the cached copy.
 */
package com.vallatia.banyan.devices.sdk.android.drm.player;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PIKSTypeFaceLoader
{
    private static final String TAG = null;

    static
    {
        __scpClassInit();
    }

    private PIKSTypeFaceLoader() {}

    static void __scpClassInit() {}

    public static Typeface getFontFromRes(Context context, int resClsIdentifier) {
        // Typeface reads a font from a file, so the raw resource is copied to the cache first.
        File file = new File(context.getCacheDir(), "font_" + resClsIdentifier + ".ttf");
        try {
            // A file already present is used as it is.
            if (!file.isFile()) {
                InputStream in = context.getResources().openRawResource(resClsIdentifier);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the copy.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
            return Typeface.createFromFile(file);
        } catch (IOException e) {
            // A failed copy falls back to Typeface.DEFAULT.
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }
}
