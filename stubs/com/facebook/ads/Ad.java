/* Stand-in for the native-ad SDK's Ad. */
package com.facebook.ads;

public interface Ad {
}
