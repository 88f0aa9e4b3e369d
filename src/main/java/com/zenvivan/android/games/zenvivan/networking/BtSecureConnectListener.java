package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Same as the insecure button but calls doConnect(true).
 */
final class BtSecureConnectListener implements OnClickListener {

	private BTConnectionActivity activity;

	BtSecureConnectListener(final BTConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.doConnect(true);
	}
}
