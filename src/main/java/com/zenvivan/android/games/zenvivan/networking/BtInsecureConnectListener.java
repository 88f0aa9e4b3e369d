package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The "new game" button of the host, or "leave" of a client: startGame(false).
 */
final class BtInsecureConnectListener implements OnClickListener {

	private BTConnectionActivity activity;

	BtInsecureConnectListener(final BTConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.startGame(false);
	}

}
