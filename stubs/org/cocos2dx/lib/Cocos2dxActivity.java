// Stand-in for Cocos2d-x's Cocos2dxActivity (the engine is not rebuilt here); see README.md.
// A plain Activity: with no GL thread, runOnGLThread runs the task on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
