// Stand-in for the ad SDK, which cannot be had here. It shows no ads and never reports an ad as
// received: the listener is never called.
package com.google.ads;

/** The ad listener: a() when no ad was received, b() when an ad was received. */
public interface am {
	void a();

	void b();
}
