package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

/**
 * The "continue game" button: startGame(true) resumes the saved game.
 */
final class ServerEnableClickListener implements View.OnClickListener {
	private TCPServerConnectionActivity activity;
		
    ServerEnableClickListener (TCPServerConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (View v) {
        activity.startGame (true);
	}
}
