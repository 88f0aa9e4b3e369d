/*
 * Scrolls the activity's scroll view to its bottom; posting it lets layout finish first, so the
 * new end is reached.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

final class LocalScrollRunnable implements Runnable {
	private TCPLocalHostConnectionActivity activity;
		
    LocalScrollRunnable (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }
	
	@Override
	public final void run () {
    	activity.scrollView.fullScroll (View.FOCUS_DOWN);  	    
	} 
}
