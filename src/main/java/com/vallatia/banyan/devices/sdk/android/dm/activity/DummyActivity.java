package com.vallatia.banyan.devices.sdk.android.dm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DummyActivity extends Activity {
    private static final String TAG = null;

    static void __scpClassInit() {}

    static {
    	__scpClassInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // target of the download notification when no activity is configured: opens the app
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
