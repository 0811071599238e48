/*
 * Stand-in for the Cocos2d-x Lua bridge, which cannot be had here: there is no Lua VM, so each call
 * is logged and recorded, as "<luaFunctionId>:<value>", in CALLS, where a run or a test reads it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("Cocos2dxLuaJavaBridge", "Lua function " + luaFunctionId + " <- " + value);
        CALLS.add(luaFunctionId + ":" + value);
    }
}
