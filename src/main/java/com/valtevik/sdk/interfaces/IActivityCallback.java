/*
 * Declares callbacks that mirror the Android Activity lifecycle plus activity-result, new-intent,
 * permission-result, configuration-change and back-press events, so an implementer receives each
 * one; only the signatures are fixed here.
 */
package com.valtevik.sdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {

    public void onCreate();

    public void onRestart();

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void onConfigurationChanged(Configuration newConfig);

    public void onBackPressed();

}
