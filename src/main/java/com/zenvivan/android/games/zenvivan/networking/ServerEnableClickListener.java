package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

/**
 * Button handler that turns the server on through the owning activity.
 */
final class ServerEnableClickListener implements View.OnClickListener {
	private TCPServerConnectionActivity activity;
		
    ServerEnableClickListener (TCPServerConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (View v) {
        activity.setServerEnabled (true);
	}
}
