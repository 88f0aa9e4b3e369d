package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

final class LocalDisableClickListener implements View.OnClickListener {

	private TCPLocalHostConnectionActivity activity;	
	
	LocalDisableClickListener (TCPLocalHostConnectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View v) {
        // The new-game button: starts the game through the owning activity, not the saved one.
        activity.startGame (false);
	}	
}
