// Stand-in for the channel SDK's extra functions: the float toolbar is a small plain view on the
// activity, and BIND binds the signed-in account to the given account.
package com.quicksdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SHOW_TOOLBAR replaces any old toolbar with a blue 96-pixel square; BIND fails unless someone is
 * logged in, else returns uid and account as JSON; other types return an empty string.
 */
public class Extend {
    private static final Extend instance = new Extend();
    View toolbar;

    public static Extend getInstance() {
        return instance;
    }

    public String callFunction(Activity activity, int funcType, Object... params) {
        switch (funcType) {
            case FuncType.SHOW_TOOLBAR:
                callFunction(activity, FuncType.HIDE_TOOLBAR);
                toolbar = new View(activity);
                toolbar.setBackgroundColor(Color.BLUE);
                activity.addContentView(toolbar, new FrameLayout.LayoutParams(96, 96));
                return "";
            case FuncType.HIDE_TOOLBAR:
                if (toolbar != null && toolbar.getParent() != null) {
                    ((ViewGroup) toolbar.getParent()).removeView(toolbar);
                }
                toolbar = null;
                return "";
            case FuncType.BIND:
                if (User.getInstance().userInfo == null) {
                    return "bind failed: nobody is logged in";
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("uid", User.getInstance().userInfo.getUID());
                    result.put("account", String.valueOf(params[0]));
                    return result.toString();
                } catch (JSONException e) {
                    return "bind failed: " + e;
                }
            default:
                return "";
        }
    }
}
