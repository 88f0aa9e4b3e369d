package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

/**
 * Button handler that turns the server off through the owning activity.
 */
final class ServerDisableClickListener implements View.OnClickListener {
	private TCPServerConnectionActivity activity;
		
    ServerDisableClickListener (TCPServerConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (View v) {
        activity.setServerEnabled (false);
	}
}
