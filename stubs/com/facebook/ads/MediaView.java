/* Stand-in for the native-ad SDK's MediaView: shows the ad's placeholder image. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        setImageDrawable(ad.getAdIcon());
    }
}
