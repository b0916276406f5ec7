/* Stand-in for the native-ad SDK's AdError. */
package com.facebook.ads;

public class AdError {
}
