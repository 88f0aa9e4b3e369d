// Stand-in for the ad SDK, which cannot be had here. It shows no ads and never reports an ad as
// received: the listener is never called.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** An empty banner view: it loads nothing, takes no room and calls no listener. */
public class AdView extends View {
	/**
	 * The size and ad unit id are ignored here; the SDK's view uses them.
	 */
	public AdView(Activity activity, AdSize size, String id) {
		super(activity);
	}

	/** Shows no ad, so it measures to nothing. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** Sets the listener; it is never called. */
	public void setAdListener(AdListener listener) {
	}

	/** Loads an ad: does nothing. */
	public void loadAd(AdRequest request) {
	}

	/** Releases the view: does nothing. */
	public void destroy() {
	}
}
