// Stand-in for the ad SDK, which cannot be had here. It shows no ads and never reports an ad as
// received: the listener is never called.
package com.google.ads;

/** A banner size. */
public class AdSize {
	/**
	 * Has no width or height, unlike the SDK's 320x50 BANNER.
	 */
	public static final AdSize BANNER = new AdSize();
}
