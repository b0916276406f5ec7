/*
 * Stand-in for the express-ad SDK's NativeExpressAdView, which no reachable registry serves. Ad
 * services are not rebuilt: a load answers on the main thread, after the caller has set its
 * listener, with a plain house ad when the device has a network and with the network error code
 * when it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressAdView extends FrameLayout {
    private AdListener listener;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad size or ad unit id is checked here, whereas the SDK throws when either is unset at
     * loadAd. The request is also ignored.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                TextView ad = new TextView(getContext());
                ad.setText("House ad");
                ad.setBackgroundColor(0xFFFFE082);
                removeAllViews();
                addView(ad);
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }
}
