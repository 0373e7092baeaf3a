// Stand-in for QuickSDK's Sdk (a sign-in and billing SDK, not rebuilt here); see README.md.
// init and exit answer through the notifiers; the lifecycle calls only log themselves.
package com.quicksdk;

import static com.quicksdk.QuickSDK.TAG;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Answers init and exit at once through the notifiers kept by QuickSDK, so those notifiers must be
 * set first or the call throws NullPointerException; the lifecycle callbacks only log.
 */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d(TAG, "init productCode:" + productCode);
        QuickSDK.getInstance().initNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }
}
