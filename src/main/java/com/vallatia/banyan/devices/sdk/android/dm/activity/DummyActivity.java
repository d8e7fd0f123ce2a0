package com.vallatia.banyan.devices.sdk.android.dm.activity;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {
    private static final String TAG = null;

    static native void __scpClassInit();

    static {
       
    	// The library must load before __scpClassInit runs, because that method is native and is
    	// resolved from this library.
    	System.loadLibrary("dlm");
    	
    	__scpClassInit();
    }

    @Override
    protected native void onCreate(Bundle savedInstanceState);
}
