/*
 * Stand-in for the native-ad SDK's NativeAd, which no reachable registry serves. Ad services are
 * not rebuilt: a load answers on the main thread, with a plain house ad when the device has a
 * network and with onError when it has none.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    /** What a load caches. */
    public enum MediaCacheFlag { ALL }

    private final Context context;
    private AdListener listener;
    private boolean loaded;

    /**
     * The placement id is ignored here, whereas the SDK uses it to choose which ad to request.
     */
    public NativeAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The cache flag is ignored, and no request leaves the device.
     */
    public void loadAd(MediaCacheFlag what) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            loaded = network != null && network.isConnected();
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError());
            }
        });
    }

    /** The title; null until loaded. */
    public String getAdTitle() {
        return loaded ? "House ad" : null;
    }

    /** The call to action. */
    public String getAdCallToAction() {
        return "Open";
    }

    /** The social context. */
    public String getAdSocialContext() {
        return "Sponsored";
    }

    /** The icon: a plain orange placeholder. */
    public Drawable getAdIcon() {
        return new ColorDrawable(0xFFFFA000);
    }

    public static void downloadAndDisplayImage(Drawable image, ImageView view) {
        view.setImageDrawable(image);
    }

    /** Clicks on the listed views reach the listener's onAdClicked(Ad). */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClicked(this));
        }
    }
}
