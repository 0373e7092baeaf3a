// Stand-in for Cocos2d-x's Lua bridge (the engine is not rebuilt here); see README.md.
// It logs the Lua function id and the value that the function would get.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("Cocos2dxLuaJavaBridge", "Lua function " + luaFunctionId + " gets " + value);
        // Always returns 0 and never runs Lua, unlike the engine's native call.
        return 0;
    }
}
