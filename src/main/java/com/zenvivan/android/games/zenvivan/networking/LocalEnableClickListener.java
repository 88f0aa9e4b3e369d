package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

/**
 * Button handler that turns the server on through the owning activity.
 */
final class LocalEnableClickListener implements View.OnClickListener {

	private TCPLocalHostConnectionActivity activity;
	
	LocalEnableClickListener (TCPLocalHostConnectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View v) {
        activity.setServerEnabled (true);
	}	
}
