package com.cyrelor.entertainment;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The app's start: Cordova's activity loading the launch URL of res/xml/config.xml. */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
