package com.zenvivan.android.games.zenvivan.ui.subview;

import com.zenvivan.android.games.zenvivan.TableView;

final class ResultDelayThread extends Thread
{
	private ScrollResetThread scrollThread;
	ResultDelayThread(ScrollResetThread scrollThread)
	{
		this.scrollThread = scrollThread;
	}
	public final void run()
	{
		try
		{
			// This waits 200 ms on its own thread so the page can appear before the sound
			// plays. An interrupt cuts the wait short.
			sleep(200);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		if (this.scrollThread.activity.nextAction != -1) TableView.soundPlayer.playSound(this.scrollThread.activity.nextAction);
	}
}
