// Stand-in for the Cocos2d-x Lua bridge. There is no Lua here: each call is printed
// ("lua <- HANDLE VALUE", "lua release HANDLE") and kept in calls, without "lua ", where tests
// and the start example read it.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /**
     * This always gives 0 here, while the real bridge returns what the called Lua function
     * returns.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return keep("<- " + luaFunctionId + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return keep("release " + luaFunctionId);
    }

    private static int keep(String call) {
        System.out.println("lua " + call);
        calls.add(call);
        return 0;
    }
}
