/*
 * Posts a chat notification after fetching its large icon off the main thread, falling back to the
 * bundled raw image "qk_kf_head" when the download yields nothing. notify stores the target
 * package and the Context in static fields. The AsyncTask downloads in doInBackground and passes
 * the bitmap to sendNotification on the main thread. sendNotification registers
 * NotificationClickReceiver once for the "REFRESH" action and then builds the notification. The
 * receiver later reads mCtx and appPackageName, so notify must have run before any "REFRESH"
 * broadcast arrives.
 */
package com.qk.plugin.customservice.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.qk.plugin.customservice.utils.GBUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QKNotification {
    /**
     * A single receiver instance is shared by registerReceiver and unregisterReceiver, so
     * unregistering removes the same object that was registered.
     */
    static NotificationClickReceiver myReceiver = new NotificationClickReceiver();
    public static String TAG = "NOTI-TAG";
    public static int index = 0;
    public static int n = 1;
    public static boolean isAlreadyRegistered;// 是否已经注册BroadcastReceiver
    public static Context mCtx;

    public static String appPackageName = "";


    /**
     * 下载大图标后发送通知
     * @param context 上下文对象
     * @param title 通知栏标题
     * @param content 通知栏内容
     * @param iconUrl 通知栏大图标网络地址 可为null
     */
    public static void notify(final Context context, String appPackageName, final String title, final String content, String iconUrl, final String imageUrl) {
        // These statics are overwritten on every call, so the receiver always uses the package and
        // Context of the most recent notification.
        QKNotification.appPackageName = appPackageName;
        mCtx = context;
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bm = null;
                try {
                    // params[0] is iconUrl; a null or malformed URL throws MalformedURLException
                    // here and the task returns null, which leads to the fallback icon.
                    URL url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6000);//设置超时
                    conn.setDoInput(true);
                    conn.setUseCaches(false);//不缓存
                    conn.connect();
                    int code = conn.getResponseCode();//获得服务器响应码
                    // Any non-200 response leaves bm null, so the fallback icon is used as well.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();//得到输入流
                        bm = BitmapFactory.decodeStream(is);//利用Bitmap解码工厂解码输入流生成Bitmap图片
                        is.close();
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return bm;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Covers every failed download: a thrown exception, a non-200 code, or a body that
                // BitmapFactory could not decode into an image.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), QKResourceUtil.getRawId(context, "qk_kf_head"));
                }
                // onPostExecute runs on the main thread, so the notification is built and posted
                // there.
                QKNotification.sendNotification(context, bitmap, title, content, imageUrl);
            }
        }.execute(iconUrl);

    }

    static void registerReceiver(Context context) {
        Log.e("gamebox","Regeist Receiver");
        IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
        intentFilter.addAction("REFRESH");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only broadcasts sent from
            // this app reach it.
            context.registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myReceiver, intentFilter);
        }
        // sendNotification checks this flag so the receiver is registered only once;
        // unregisterReceiver leaves the flag set.
        isAlreadyRegistered = true;
    }

    static void unregisterReceiver(Context context) {
        context.unregisterReceiver(myReceiver);
    }

    private static void sendNotification(Context context, Bitmap cover, String title, String content, String uri) {
        if (!isAlreadyRegistered) registerReceiver(context);
        // 点击通知打开ChatActivity
        Intent intent = new Intent("REFRESH");
        intent.setClass(context,ChatActivity.class);
        // Every notification uses request code 0 and an equal intent, so all of them share one
        // PendingIntent. That PendingIntent opens ChatActivity directly with the "REFRESH" action
        // rather than broadcasting it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        //实例化NotificationManager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()//实例化AudioAttributes内部类创建对象audioAttributes,设置音频流的合适属性。
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            //设置自定义通知栏的声音
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + QKResourceUtil.getRawId(context, "message")));


        }
        // Appending "" to the title turns a null title into the text "null" instead of passing
        // null.
        builder.setLargeIcon(cover)//设置状态栏消息左侧大图标
                .setSmallIcon(QKResourceUtil.getDrawableId(context, "ic_launcher"))//设置接受消息时状态栏小图标
                .setAutoCancel(true)//设置为true可以点击后自动消失，否则只能滑动删除
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)//设置使扬声器、震动以默认值进行弹出
                .setContentTitle(title + "")//设置状态栏消息标题
                .setContentText(content).setContentIntent(resultPendingIntent);//设置状态栏消息内容

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0及以上的通知必须设置channel，否则无法显示。
            // Creating a channel whose id already exists does not replace it, so the sound and
            // importance set below take effect only the first time the channel is created on a
            // device.
            NotificationChannel channel = new NotificationChannel("10086",
                    "gamebox", NotificationManager.IMPORTANCE_MAX);//创建channel，id必须和builder里面设置的channelId对应
            channel.setDescription("gamebox_notifi");// 设置通知描述信息
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置在锁屏界面上显示这条通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(true);//开启通知横幅
            }
            channel.setShowBadge(true);//显示该通知小圆点
            channel.enableVibration(true);//设置通知接收时是否震动
            channel.enableLights(true);

            AudioAttributes aa = new AudioAttributes.Builder()//实例化AudioAttributes内部类创建对象audioAttributes,设置音频流的合适属性。
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            final int message = QKResourceUtil.getRawId(context, "message");
            Uri uri2 = Uri.parse("android.resource://" + context.getPackageName() + "/" + message);
            Log.e("gamebox", "message :" + message);
            Log.e("gamebox", "new_dynamic :" + uri2);
            Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), uri2);
            // Plays the sound directly on every send, in addition to whatever the channel itself
            // plays.
            r.play();
            channel.setSound(uri2, aa);//设置通知提示音
            notificationManager.createNotificationChannel(channel);//完成channel的配置
            builder.setChannelId("10086");//对应channel的id。
        }
        Notification notification = builder.build();
        // Post-increment gives notifications ids 0, 1, 2 and so on, so a new one never replaces an
        // earlier one still on screen.
        notificationManager.notify(index++, notification);
        Log.d("gamebox", "sendNotification af notify:"+content );
    }


    /**
     * Handles "REFRESH" broadcasts. It first starts the received intent itself as an activity
     * through mCtx. Then, when appPackageName is set and GBUtils reports it installed, it launches
     * that app's launch intent. mCtx must be non-null, which means notify has been called first.
     */
    public static class NotificationClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("gamebox", "BROADCAST ON RECEIVEE");
            if (intent == null) {
                Toast.makeText(mCtx, "未安装", Toast.LENGTH_LONG).show();
            } else {
                mCtx.startActivity(intent);
            }

            // An empty appPackageName, the initial value, skips launching another app.
            if (!appPackageName.equals("")) {
                if (GBUtils.getInstance().checkAppInstalled(mCtx, appPackageName)) {
                    PackageManager packageManager = mCtx.getPackageManager();
                    Intent i = packageManager.getLaunchIntentForPackage(appPackageName);
                    // The package manager returns no launch intent when the package has no
                    // launcher activity, and the same toast is shown.
                    if (i == null) {
                        Toast.makeText(mCtx, "未安装", Toast.LENGTH_LONG).show();
                    } else {
                        mCtx.startActivity(i);
                    }
                }

            }
        }
    }
}
