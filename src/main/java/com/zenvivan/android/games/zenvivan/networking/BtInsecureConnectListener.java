package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts a Bluetooth connection with doConnect(false); the secure button passes true.
 */
final class BtInsecureConnectListener implements OnClickListener {

	private BTConnectionActivity activity;

	BtInsecureConnectListener(final BTConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.doConnect(false);
	}

}
