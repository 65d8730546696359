/*
 * Lua-facing entry points of a Cocos2d-x game plus forwarding to the ThinkingData analytics SDK.
 * Most lua methods take a params string and a Lua function handle, do their work on the UI thread
 * of Global.activity, and answer on the GL thread, where Lua functions are called. One-shot
 * queries build a JSON string, call the handle once and release it. Requests that finish later,
 * such as login or pay, store the handle in callbackMap under a fixed key, and callLua later looks
 * that key up to deliver the result. Most methods do nothing while Global.activity is null.
 */
package com.valvato.general;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaBridge {

    // 保存回调函数
    protected static HashMap<String,Integer> callbackMap  = new HashMap<String,Integer>();

    /**
     * Looks up the handle for methodName on the caller's thread and calls it with params on the GL
     * thread. With isRelease true the Lua function is released after this one call while its map
     * entry stays until luaRegister overwrites it; with false it stays callable for later
     * deliveries under the same key.
     */
    public static void callLua(final String methodName, final String params, final boolean isRelease) {
        System.out.println("callLua methodName=" + methodName + " params="+params);
        if (Global.activity != null) {
            // A key with no registration is only logged; Lua receives nothing.
            if (callbackMap.containsKey(methodName)) {
                // Captured now, so a registration that replaces the key before the GL runnable
                // runs does not change which function this call reaches.
                final int callFunction = callbackMap.get(methodName);
                Global.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callFunction, params);
                        System.out.println("$$$ callRegister5");
                        if (isRelease) {
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callFunction);
                        }
                    }
                });
            } else {
                System.out.println("callLua no method " + methodName);
            }
        }
    }

    /**
     * Both helpers read the JVM default locale, e.g. "CN" here and "zh" below; either can be an
     * empty string.
     */
    private static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    private static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Unlike the two above, reads the locale from the activity's resource configuration, so it
     * needs Global.activity to be non-null.
     */
    private static String getCurrentLanguageCode() {
        return Global.activity.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The handle is registered as "bind_callback" before bind runs in the same UI-thread task, so
     * a result delivered through callLua with that key can find it.
     */
    public static void luaBind(final String params, final int finishFunction) {
        System.out.println("luaBind params=" + params + " func="+finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("bind_callback", finishFunction);
                    Global.activity.bind(params);
                }
            });
        }
    }

    /**
     * Only forwards to closeFloat; finishFunction is never called or released.
     */
    public static void luaCloseFloat(final String params, final int finishFunction) {
        System.out.println("luaCloseFloat params=" + params + " func="+finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.activity.closeFloat();
                }
            });
        }
    }

    /**
     * Delegates to Main.exit on the UI thread; Lua gets no reply.
     */
    public static void luaExit(final String params, final int finishFunction) {
        System.out.println("luaExit params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.activity.exit();
                }
            });
        }
    }

    /**
     * Gathers the Config fields, device model and OS release, system locale, analytics ids and app
     * version into one JSON object, calls finishFunction with it once and then releases the
     * handle.
     */
    public static void luaGetConfig(final String params, final int finishFunction) {
        System.out.println("getConfig params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Built on the UI thread and only read afterwards by the GL runnable that
                        // captures it.
                        final JSONObject obj = new JSONObject();
                        String lang = getCurrentLanguage();
                        String country = getCurrentCountry();
                        obj.put("device", Build.MODEL);
                        obj.put("os", Build.VERSION.RELEASE);
                        obj.put("qudao_code", Config.qudao_code);
                        obj.put("is_sdk_login", Config.is_sdk_login);
                        obj.put("is_sdk_logout", Config.is_sdk_logout);
                        obj.put("is_sdk_exit", Config.is_sdk_exit);
                        obj.put("res_url", Config.res_url);
                        obj.put("publish_url", Config.publish_url);
                        obj.put("base_url", Config.base_url);
                        obj.put("is_update", Config.is_update);
                        obj.put("dev_mode", Config.dev_mode);
                        obj.put("server_host", Config.server_host);
                        obj.put("server_port", Config.server_port);
                        obj.put("dafu", Config.dafu);
                        obj.put("shijie", Config.shijie);
                        obj.put("is_cadpa", Config.is_cadpa);
                        obj.put("show_privace", Config.show_privace);
                        obj.put("init_privace", Config.init_privace);
                        obj.put("lang", Config.lang);
                        // lang carries Config.lang while lang_sys and country_sys carry the device
                        // default locale, so the two can disagree.
                        obj.put("lang_sys", lang);
                        obj.put("country_sys", country);
                        obj.put("lang_multi", Config.lang_multi);
                        obj.put("is_ta", Config.is_ta);
                        // The two ta_ keys appear only after the analytics instance has been set,
                        // so Lua must treat them as optional.
                        if (Global.taInstance != null) {
                            obj.put("ta_device_id", Global.taInstance.getDeviceId());
                            obj.put("ta_distinct_id", Global.taInstance.getDistinctId());
                        }
                        obj.put("sdk_cs", Config.sdk_cs);
                        obj.put("hide_float", Config.hide_float);
                        obj.put("brand", Config.brand);
                        obj.put("is_yd", Config.is_yd);
                        obj.put("appPlatform", "android");
                        // A failed package lookup is swallowed, so appVersion and appBuild are
                        // missing while the rest of the config is still sent.
                        try {
                            PackageInfo info = Global.activity.getPackageManager().getPackageInfo(Global.activity.getPackageName(), 0);
                            String appVersion = info.versionName;
                            // versionCode is sent as a string, e.g. 42 becomes "42", while
                            // versionName goes as given.
                            String appBuild = String.valueOf(info.versionCode);
                            obj.put("appVersion", appVersion);
                            obj.put("appBuild", appBuild);
                        } catch (Exception e) {
                        }

                        // Lua functions are called on the GL thread, so the reply hops there from
                        // the UI thread.
                        Global.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, obj.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replies once with the default locale, e.g. {"lang":"zh","country":"CN"}, then releases the
     * handle.
     */
    public static void luaGetLang(final String params, final int finishFunction) {
        System.out.println("getLang params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String lang = getCurrentLanguage();
                        String country = getCurrentCountry();
                        final JSONObject obj = new JSONObject();
                        obj.put("lang", lang);
                        obj.put("country", country);
                        Global.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, obj.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replies once with {"s": fingerprint} from Hello.getSignature, which is an empty string when
     * no signature could be read.
     */
    public static void luaGetS(final String params, final int finishFunction) {
        System.out.println("luaGetS params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject obj = new JSONObject();
                        obj.put("s", Hello.getSignature(Global.activity));
                        Global.activity.runOnGLThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, obj.toString());
                                                              Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
                                                          }
                                                      });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replies once with the default display's width and height in pixels, taken on the UI thread
     * at the moment of the call.
     */
    public static void luaGetSize(final String params, final int finishFunction) {
        System.out.println("getSize params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    Global.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;         // meaning depending on orientation at the time of call
                    int height = dm.heightPixels;   // height of the screen
                    try {
                        final JSONObject obj = new JSONObject();
                        obj.put("width", width);
                        obj.put("height", height);
                        Global.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, obj.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replies once with whatever Main.isShowExit returns, wrapped as {"isShowExit": value}.
     */
    public static void luaIsShowExit(final String params, final int finishFunction) {
        System.out.println("isShowExit params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject obj = new JSONObject();
                        obj.put("isShowExit", Global.activity.isShowExit());
                        Global.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, obj.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Stores the handle as "login_callback" and starts login; nothing is returned here, and Lua
     * hears the outcome only when callLua is invoked with that key.
     */
    public static void luaLogin(final String params, final int finishFunction) {
        System.out.println("luaLogin params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("login_callback", finishFunction);
                    Global.activity.login();
                }
            });
        }
    }


    /**
     * Same pattern as luaLogin under the key "logout_callback".
     */
    public static void luaLogout(final String params, final int finishFunction) {
        System.out.println("luaLogout params=" + params + " func="+finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("logout_callback", finishFunction);
                    Global.activity.logout();
                }
            });
        }
    }

    /**
     * Only forwards to openFloat; no reply to Lua.
     */
    public static void luaOpenFloat(final String params, final int finishFunction) {
        System.out.println("luaOpenFloat params=" + params + " func="+finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.activity.openFloat();
                }
            });
        }
    }

    public static void luaOpenURL(final String params, final int finishFunction) {
        System.out.println("luaOpenURL params=" + params + " func="+finishFunction);
        // Blank or whitespace-only params return at once without touching the activity.
        if (params.trim().equals("")) {
            return;
        }
        Global.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = params;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Global.activity.startActivity(intent);
            }
        });
    }

    /**
     * Registers "rmb_order_callback" before handing the raw params string to pay, so the handle is
     * in place when the result comes back through callLua.
     */
    public static void luaOrder(final String params, final int finishFunction) {
        System.out.println("luaOrder params=" + params + " func="+finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("rmb_order_callback", finishFunction);
                    Global.activity.pay(params);
                }
            });
        }
    }

    /**
     * Same pattern as luaOrder, keyed "rmb_order_consume_callback" and routed to payConsume.
     */
    public static void luaOrderConsume(final String params, final int finishFunction) {
        System.out.println("luaOrderConsume params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("rmb_order_consume_callback", finishFunction);
                    Global.activity.payConsume(params);
                }
            });
        }
    }

    /**
     * Replaces any handle already stored under methodName; the replaced handle is not released
     * here. Called directly, and by the other lua methods from inside their UI-thread tasks.
     */
    public static void luaRegister(final String methodName, final int finishFunction) {
        System.out.println("luaRegister methodName=" + methodName + " finishFunction="+finishFunction);
        callbackMap.put(methodName, finishFunction);
    }

    /**
     * Passes params unchanged to Main.reinstall; no reply to Lua.
     */
    public static void luaReinstall(final String params, final int finishFunction) {
        System.out.println("luaReinstall params=" + params + " func="+finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.activity.reinstall(params);
                }
            });
        }
    }


    /**
     * Passes params unchanged to Main.reinstallURL; no reply to Lua.
     */
    public static void luaReinstallURL(final String params, final int finishFunction) {
        System.out.println("luaReinstallURL params=" + params + " func="+finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.activity.reinstallURL(params);
                }
            });
        }
    }

    /**
     * Passes params unchanged to Main.service; no reply to Lua.
     */
    public static void luaService(final String params, final int finishFunction) {
        System.out.println("luaService params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.activity.service(params);
                }
            });
        }
    }

    public static void luaSetClipBoard(final String params, final int finishFunction) {
        System.out.println("setClipBoard params=" + params + " func="+finishFunction);
        // Blank or whitespace-only params return before the clipboard is touched.
        if (params.trim().equals("")) {
            return;
        }
        Global.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The copy and the confirmation toast happen only above API level 11 (HONEYCOMB);
                // on older devices the call does nothing.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
                    ClipboardManager clipboard = (ClipboardManager)Global.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", params);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(Global.activity, "内容已复制到剪贴板", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Replies "success" once setUserInfo has returned, whatever it did, then releases the handle;
     * if setUserInfo throws, no reply is sent.
     */
    public static void luaSetUserInfo(final String params, final int finishFunction) {
        System.out.println("luaSetUserInfo params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.activity.setUserInfo(params);
                    Global.activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // A fixed plain string, not JSON like the other one-shot replies.
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finishFunction, "success");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(finishFunction);
                        }
                    });
                }
            });
        }
    }

    /**
     * Registers "showPrivace_callback" before calling showPrivace, so its result can reach Lua
     * through callLua.
     */
    public static void luaShowPrivace(final String params, final int finishFunction) {
        System.out.println("luaShowPrivace params=" + params + " func=" + finishFunction);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("showPrivace_callback", finishFunction);
                    Global.activity.showPrivace();
                }
            });
        }
    }

    /**
     * The three yd methods follow the login pattern under their own keys and, unlike the other lua
     * methods, print no log line.
     */
    public static void luaYdDataSign(final String params, final int finishFunction) {
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("yddatasign_callback", finishFunction);
                    Global.activity.ydDataSign(params);
                }
            });
        }
    }

    public static void luaYdIoctl(final String params, final int finishFunction) {
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("ydioctl_callback", finishFunction);
                    Global.activity.ydIoctl(params);
                }
            });
        }
    }

    public static void luaYdToken(final String params, final int finishFunction) {
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luaRegister("ydtoken_callback", finishFunction);
                    Global.activity.ydToken(params);
                }
            });
        }
    }

    /**
     * Each ta method checks Global.taInstance on the caller's thread and only logs when it is
     * null; otherwise the SDK call runs on the UI thread, and only while Global.activity is set.
     */
    public static void taLogin(final String id) {
        if (Global.taInstance == null) {
            System.out.println("no Global.taInstance");
            return;
        }
        System.out.println("taLogin id="+id);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.taInstance.login(id);
                }
            });
        }
    }

    public static void taLogout() {
        if (Global.taInstance == null) {
            System.out.println("no Global.taInstance");
            return;
        }
        System.out.println("taLogout");
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Global.taInstance.logout();
                }
            });
        }
    }

    /**
     * params must parse as a JSON object; malformed text only prints a stack trace and nothing
     * reaches the SDK.
     */
    public static void taSetSuperProperties(final String params) {
        if (Global.taInstance == null) {
            System.out.println("no Global.taInstance");
            return;
        }
        System.out.println("taSetSuperProperties params="+params);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(params);
                        Global.taInstance.setSuperProperties(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * trackName is the event name and params its JSON properties; a parse failure drops the event.
     */
    public static void taTrack(final String trackName, final String params) {
        if (Global.taInstance == null) {
            System.out.println("no Global.taInstance");
            return;
        }
        System.out.println("taTrack trackName="+trackName+" params="+params);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(params);
                        Global.taInstance.track(trackName, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sets user properties from a JSON object string, overwriting earlier values for the same
     * keys.
     */
    public static void taUserSet(final String params) {
        if (Global.taInstance == null) {
            System.out.println("no Global.taInstance");
            return;
        }
        System.out.println("taUserSet params="+params);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(params);
                        Global.taInstance.user_set(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Unlike taUserSet, user_setOnce keeps a property's first value and ignores later ones.
     */
    public static void taUserSetOnce(final String params) {
        if (Global.taInstance == null) {
            System.out.println("no Global.taInstance");
            return;
        }
        System.out.println("taUserSetOnce params="+params);
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(params);
                        Global.taInstance.user_setOnce(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
