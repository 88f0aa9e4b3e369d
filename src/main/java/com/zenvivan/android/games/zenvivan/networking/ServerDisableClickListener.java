package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

/**
 * The "new game" button of the host, or "leave" of a guest: startGame(false).
 */
final class ServerDisableClickListener implements View.OnClickListener {
	private TCPServerConnectionActivity activity;
		
    ServerDisableClickListener (TCPServerConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (View v) {
        activity.startGame (false);
	}
}
