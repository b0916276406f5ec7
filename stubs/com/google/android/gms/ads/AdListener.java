/* Stand-in for the express-ad SDK's AdListener: b() is loaded. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }
}
