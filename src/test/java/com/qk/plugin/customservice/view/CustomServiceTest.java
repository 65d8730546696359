/*
 * Drives the customer-service pieces under Robolectric: the chat page opened from Lua, the shared
 * load dialog, chat notifications whose large icon is fetched from a local HTTP server, and the
 * REFRESH broadcast that starts the game's launcher activity. LoadDialog and QKNotification keep
 * static state (dialog, index, appPackageName, mCtx) that the tests read and set directly, so
 * leftovers from one test can reach the next.
 */
package com.qk.plugin.customservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.valvato.AppBase;
import com.valvato.Main;
import com.valvato.general.LuaBridge;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class CustomServiceTest extends AppBase {
    /**
     * Calls service through LuaBridge, checks that the started intent targets ChatActivity, builds
     * that activity from it and returns its WebView, the only child of the content view.
     */
    private static WebView open(Main main, String url) {
        LuaBridge.luaService(url, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void serviceOpensTheChatPageThenTheLastPage() {
        Main main = start();
        WebView page = open(main, "https://kf.example.com/chat");
        // The first open loads its own URL and raises the dialog until the page finishes.
        assertEquals("https://kf.example.com/chat", shadowOf(page).getLastLoadedUrl());
        assertTrue(LoadDialog.dialog.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://kf.example.com/chat");
        // Finishing the page clears LoadDialog.dialog to null rather than only hiding it.
        assertEquals(null, LoadDialog.dialog);
        // An empty URL reopens the page kept from the first open.
        assertEquals("https://kf.example.com/chat", shadowOf(open(main, "")).getLastLoadedUrl());
    }

    @Test
    public void loadDialogShowsOnceAndCloses() {
        Main main = start();
        // Cancelled first, since a dialog may be left over from an earlier test.
        LoadDialog.cancelDialog();
        LoadDialog.showDialog(main);
        LoadDialog shown = LoadDialog.dialog;
        assertTrue(shown.isShowing());
        assertNotNull(((ProgressBar) LoadDialog.linearLayout.getChildAt(0)).getIndeterminateDrawable());
        // A second showDialog reuses the dialog already showing.
        LoadDialog.showDialog(main);
        assertSame(shown, LoadDialog.dialog);
        LoadDialog.cancelDialog();
        assertFalse(shown.isShowing());
        LoadDialog.showDialog(main);
        // checkDialog also leaves no dialog behind.
        LoadDialog.checkDialog();
        assertEquals(null, LoadDialog.dialog);
    }

    @Test
    public void chatClosedWhileLoadingLeavesTheNextChatItsOwnDialog() {
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("url", "https://kf.example.com/chat");
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        LoadDialog left = LoadDialog.dialog;
        // The first chat is destroyed while its dialog is still up; the next chat must raise a
        // new, showing dialog rather than keep the old one.
        first.pause().stop().destroy();
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        assertNotSame(left, LoadDialog.dialog);
        assertTrue(LoadDialog.dialog.isShowing());
        // Cancelled so the dialog does not reach later tests.
        LoadDialog.cancelDialog();
    }

    @Test
    public void notificationFetchesItsIconAndOpensTheChat() throws Exception {
        // The icon is read by a relative path, so the test must run from the module root.
        final byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        // Port 0 picks a free port on loopback, and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(icon);
            }
        });
        server.start();
        // The host's media player knows no sound until told: the tone plays as any sound would.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        try {
            Application app = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The placeholder colours: the served ic_launcher, else qk_kf_head.
            assertEquals(Color.rgb(0, 150, 136), notify(app, base + "/icon.png").getPixel(0, 0));
            // No context serves /missing.png, so the fetch gets a 404 and a notification is still
            // posted with the fallback drawable.
            assertEquals(Color.rgb(33, 99, 243), notify(app, base + "/missing.png").getPixel(0, 0));
            // The last posted notification is read at QKNotification.index - 1.
            Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(QKNotification.index - 1);
            assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
            // Sending the content intent and idling the looper must start the chat activity.
            notification.contentIntent.send();
            idle();
            assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void refreshOpensTheInstalledApp() {
        Main main = start();
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Start");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for a package that is not really installed, so the package
        // manager can resolve its launch intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // The statics are set directly so the broadcast targets that package.
        QKNotification.appPackageName = "com.example.game";
        QKNotification.mCtx = main;
        QKNotification.registerReceiver(main);
        // setPackage keeps the broadcast inside this app.
        main.sendBroadcast(new Intent("REFRESH").setPackage(main.getPackageName()));
        idle();
        assertEquals(game, shadowOf(main).getNextStartedActivity().getComponent());
    }

    /** Posts a notification with the icon at iconUrl and returns its large icon. */
    private static Bitmap notify(Application app, String iconUrl) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(manager).size();
        QKNotification.notify(app, "", "title", "text", iconUrl, null);
        // Polls up to 100 times at 50 ms, idling the main looper each time, until one more
        // notification is posted; after 5 s it reads anyway.
        for (int i = 0; i < 100 && shadowOf(manager).size() == before; i++) {
            Thread.sleep(50);
            idle();
        }
        return shadowOf(manager).getNotification(QKNotification.index - 1).getLargeIcon().getBitmap();
    }
}
