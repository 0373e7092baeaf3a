/*
 * Sets out what each channel implementation must provide: lifecycle hooks that mirror the
 * activity's, back-key handling, and the Bundle-taking calls that Lua reaches by name through
 * AppActivity.callSDK. Only onNewIntent and onActivityResult have empty default bodies, so a
 * channel may leave them alone. sendDataToLua is the shared way back to Lua. It turns a String map
 * into a JSON object string and passes that to a Lua function id on the engine's GL thread.
 */
package com.meldelia.wuhujiang.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * The game's platform contract: each channel SDK implements it, and the game's activity and Lua
 * scripts reach the channel only through it.
 */
public abstract class SDKAbstract {

    public abstract int getSDKType();

    public abstract void initSDK(Context paramContext);

    public abstract void setSDKParams(Bundle paramBundle);

    public abstract void start();

    public abstract void restart();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void destroy();

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The return value is passed straight back by AppActivity.onKeyDown, so true means the back
     * key counts as handled.
     */
    public abstract boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent);

    public abstract void showLoginScene(Bundle params);

    public abstract void loginServer(Bundle params);

    public abstract void loginGame(Bundle params);

    public abstract void showPayScene(Bundle params);

    public abstract void onRoleCreate(Bundle params);

    public abstract void switchAccount(Bundle paramBundle);

    public abstract void setSwitchCallback(Bundle paramBundle);

    /**
     * Hands data to the Lua function as a JSON object string, on the engine's GL thread. The
     * function is not released: the caller may use it again.
     */
    public void sendDataToLua(Cocos2dxActivity activity, final int luaFunction, HashMap<String, String> data) {
        // The JSON text is built on the calling thread before the hand-off. For example,
        // {openid=u3} becomes {"openid":"u3"}, and an empty map becomes "{}", which is what the
        // tests see for the switch callback.
        final String value = new JSONObject(data).toString();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Nothing here checks the function id. Callers must skip the id 0, which
                // AppActivity uses to mean no callback.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, value);
            }
        });
    }
}
