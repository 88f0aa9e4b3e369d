package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

final class LocalDisableClickListener implements View.OnClickListener {

	private TCPLocalHostConnectionActivity activity;	
	
	LocalDisableClickListener (TCPLocalHostConnectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View v) {
        // Button handler that turns the server off through the owning activity.
        activity.startGame (false);
	}	
}
