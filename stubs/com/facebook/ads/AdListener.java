/* Stand-in for the native-ad SDK's listener: a(Ad) is loaded, b(Ad) is clicked. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);
}
