/*
 * Run by webView.post on the UI thread: scrolls the page to the top, shows a hidden banner again,
 * then starts ResultDelayThread, whose wait and delayed sound keep the UI thread free.
 */
package com.zenvivan.android.games.zenvivan.ui.subview;

import android.view.View;

final class ScrollResetThread extends Thread
{
	final MessageBoxActivity activity;
	ScrollResetThread(MessageBoxActivity activity)
	{
		this.activity = activity;
	}
	public final void run()
	{
		activity.webView.scrollTo(0, 0);
		if (activity.bannerLayout.getVisibility() == View.INVISIBLE)
		{
			activity.bannerLayout.setVisibility(View.VISIBLE);
		}
        new ResultDelayThread(this).start();
	}
}
