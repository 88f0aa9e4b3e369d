// Stand-in for the ad SDK, which cannot be had here. It shows no ads and never reports an ad as
// received: the listener is never called.
package com.google.ads;

/** The ad listener: onFailedToReceiveAd when no ad was received, onReceiveAd when one was. */
public interface AdListener {
	/**
	 * Unlike the SDK's, these callbacks take no arguments.
	 */
	void onFailedToReceiveAd();

	void onReceiveAd();
}
