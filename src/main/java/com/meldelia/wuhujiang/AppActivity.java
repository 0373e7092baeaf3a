/*
 * Connects the Android activity to one channel platform object. onCreate builds the platform and
 * initializes it. Every lifecycle callback, new intent, activity result and back key is then
 * passed on, after the superclass has handled it. Lua reaches the same object through the static
 * callSDK: it turns a JSON string into a Bundle, adds the callback id and queues callPlatform on
 * the UI thread. callPlatform picks the platform method by name. The static instance set in
 * onCreate is shared by both paths, so callSDK works only after onCreate has run.
 */
package com.meldelia.wuhujiang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.youai.platform.MiaoLePlatform;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/** The game's activity: it starts the channel platform and hands it the activity's life and Lua's calls. */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Set in onCreate and never cleared in this class. It is callSDK's only way to reach the
     * activity and its platform.
     */
    private static AppActivity instance;
    /**
     * Assigned once in onCreate. Every forwarding method below uses it without a null check, so
     * none of them may run before onCreate.
     */
    private SDKAbstract platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The channel is chosen only here. Using another channel means constructing a different
        // SDKAbstract subclass on this line.
        platform = new MiaoLePlatform();
        // Initialization comes before any other platform call, because the onStart and onResume
        // forwards follow right after onCreate.
        platform.initSDK(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.restart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Last of all: the platform ends the process.
        platform.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to the platform, and its boolean becomes the activity's answer,
        // so the platform decides whether the key is consumed. The tests expect true plus an exit
        // dialog. Every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return platform.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lua's entry, through the engine's bridge with the signature
     * (Ljava/lang/String;Ljava/lang/String;I)V. params is a JSON object whose values reach the
     * platform as Bundle strings; luaCallbackFunction (0 for none) goes in as an int.
     */
    public static void callSDK(final String method, String params, int luaCallbackFunction) throws JSONException {
        // A params string that is not a JSON object throws JSONException to the caller before
        // anything is queued. "{}" gives a bundle holding only the callback id.
        JSONObject json = new JSONObject(params);
        final Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            // getString turns non-string JSON values into text, so {"amount":6} reaches the
            // platform as the string "6".
            bundle.putString(key, json.getString(key));
        }
        // Written after the JSON keys, so a JSON key named luaCallbackFunction is replaced by this
        // int.
        bundle.putInt("luaCallbackFunction", luaCallbackFunction);
        // runOnUiThread runs the task at once when the caller is already on the UI thread, and
        // otherwise posts it. In the posted case callSDK returns first, and exceptions thrown by
        // the platform call never reach the caller.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.callPlatform(method, bundle);
            }
        });
    }

    private void callPlatform(String method, Bundle bundle) {
        // The match is exact and case-sensitive. An unknown name is only logged, and the Lua
        // callback in the bundle is never called.
        switch (method) {
            case "showLoginScene": platform.showLoginScene(bundle); break;
            case "loginServer": platform.loginServer(bundle); break;
            case "loginGame": platform.loginGame(bundle); break;
            case "showPayScene": platform.showPayScene(bundle); break;
            case "onRoleCreate": platform.onRoleCreate(bundle); break;
            case "setSwitchCallback": platform.setSwitchCallback(bundle); break;
            case "switchAccount": platform.switchAccount(bundle); break;
            case "setSDKParams": platform.setSDKParams(bundle); break;
            default: Log.e(TAG, "callSDK: no platform method " + method);
        }
    }
}
