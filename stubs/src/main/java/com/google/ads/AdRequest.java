// Stand-in for the ad SDK, which cannot be had here. It shows no ads and never reports an ad as
// received: the listener is never called.
package com.google.ads;

/** An ad request. */
public class AdRequest {
}
