/*
 * Runs after the channel SDK's init. On INIT_SUCCESS it starts the Tracking SDK with
 * ParamsUtils.APPKEY and a channel id read from AppConfig. It then copies the Tracking device id
 * and the plugin app key back into AppConfig. ParamsUtils.isInited records whether that init ran,
 * and the other plugins in this package check it before reporting.
 */
package com.qk.plugin.reyun;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.plugin.IPlugin;
import com.quicksdk.plugin.PluginStatus;
import com.quicksdk.utility.AppConfig;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AfterInitPlugin implements IPlugin {
    private static final String TAG = "com.qk.plugin.reyun";
    /**
     * initPlugin passes this to initReYun; nothing in this class assigns it, so it stays null
     * unless set from elsewhere.
     */
    public static String oaid = null;

    private boolean checkChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId)
                || "default".equalsIgnoreCase(channelId.trim())
                || "null".equalsIgnoreCase(channelId.trim())
                || "".equals(channelId.trim())
                || "0".equalsIgnoreCase(channelId.trim())) {
            return true;
        }
        return false;
    }

    public static String initChannelID(Context context) {
        String channelID = AppConfig.getInstance().getConfigValue("ry_channel_id");
        // A missing or empty "ry_channel_id" falls back to the fixed id "_default_".
        if (TextUtils.isEmpty(channelID)) {
            channelID = "_default_";
        }

        Log.d(TAG, "initChannelID: == " + channelID);
        return channelID;
    }

    private void initPlugin(Activity activity) {

        // Reset first so that, when ParamsUtils.isInitAfterTwoLevel skips the init here, the other
        // plugins see the SDK as not started.
        ParamsUtils.isInited = false;
        if (!ParamsUtils.isInitAfterTwoLevel) {
            //这里做热云初始化 游戏安装或启动事件
            initReYun(activity, oaid);

        }

    }

    public static void initReYun(Activity activity, String oaid) {
        Log.i(TAG, "调用热云初始化接口，报送游戏安装或启动事件");
        Log.i(TAG, "调用热云初始化 渠道id: " + initChannelID(activity));
        ParamsUtils.isInited = true;
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = ParamsUtils.APPKEY;
        initParameters.channelId = initChannelID(activity);
        Tracking.initWithKeyAndChannelId(activity.getApplication(), initParameters);

        //保存热云参数
        saveParams();

    }

    private static void saveParams(){
        // Called right after init, so getDeviceId is read only once the SDK has been started. The
        // values are stored under "ry_deviceid" and "ry_appkey" for other code to read from
        // AppConfig.
        String deviceid= Tracking.getDeviceId();

        String appkey = AppConfig.getInstance().getConfigValue("plugin_appkey");

        Log.d(TAG,"saveParams: appkey == "+appkey);
        Log.d(TAG,"saveParams: deviceId == "+deviceid);

        AppConfig.getInstance().addConfigValue("ry_deviceid",deviceid);
        AppConfig.getInstance().addConfigValue("ry_appkey",appkey);
    }


    @Override
    public void callPlugin(Object... params) {
        Log.d(TAG, "call AfterInitPlugin");
        final Activity activity = (Activity) params[0];
        Log.d(TAG, "call AfterInitPlugin, activity = " + activity);

        PluginStatus status = (PluginStatus) params[1];
        // Debug mode is switched on for every status, before the switch decides whether to init.
        Tracking.setDebugMode(true);
        switch (status) {
            case INIT_SUCCESS:
                Log.d(TAG, "call AfterInitPlugin INIT_SUCCESS");
                //appKey为空时提示
                if (TextUtils.isEmpty(ParamsUtils.APPKEY)) {
                    // Posting to the UI thread lets the toast show whichever thread called
                    // callPlugin; init still goes ahead with the empty key.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "热云的APPKEY为空，请检查后台配置是否正确", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                //热云参数初始化(渠道信息)，然后做热云初始化
                initPlugin(activity);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the stream to its end in 100-byte chunks and decodes the whole result as UTF-8. An
     * IOException yields null, and the stream is left open for the caller.
     */
    public String readFromStream(InputStream inputStream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[100];
        int len = 0;
        try {
            while ((len = inputStream.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
            return buffer.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
