/*
 * Keeps one WebView in a floating overlay window for the service's lifetime and loads YouTube's
 * embed page into it for each requested video. onCreate adds the window, onStartCommand and
 * playVideo load a video, and onDestroy removes and frees it. The WebView is static, so activities
 * can switch videos through playVideo without binding. It is null whenever the service is not
 * created.
 */
package com.mibefen.freetubeplayer.mintube;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Plays YouTube videos in a floating window over other apps: a WebView on YouTube's embed page.
 * Started with the "com.shapps.ytube.action.playingweb" action and the video id in "VID_ID".
 */
public class PlayerService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; playVideo does nothing while it is null.
     */
    private static WebView player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new WebView(this);
        player.getSettings().setJavaScriptEnabled(true);
        // Lets the embed autoplay without a tap inside the overlay.
        player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A 640 by 360 pixel window that never takes focus, so key input stays with the app behind
        // it. Either overlay type needs the draw-over-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(640, 360,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(player, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.shapps.ytube.action.playingweb".equals(intent.getAction())) {
            playVideo(intent.getStringExtra("VID_ID"), null);
        }
        // The system does not restart the service after killing it, so a killed player stays gone
        // until started again.
        return START_NOT_STICKY;
    }

    /**
     * Switches the running player to this video, within the playlist when one is given.
     */
    public static void playVideo(String videoId, String playlistId) {
        if (player != null) {
            // The video id follows the embed path, and autoplay=1 is always sent. A list parameter
            // is appended only when a playlist id is given.
            player.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1"
                    + (playlistId == null ? "" : "&list=" + playlistId));
        }
    }

    @Override
    public void onDestroy() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(player);
        player.destroy();
        // Cleared so that later playVideo calls do nothing instead of touching a destroyed view.
        player = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
