/*
 * Forwards each tap on its view to the stored BTConnectionActivity as startGame(true).
 * BtInsecureConnectListener makes the same call with false.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The "continue game" button: startGame(true) resumes the saved game.
 */
final class BtSecureConnectListener implements OnClickListener {

	private BTConnectionActivity activity;

	BtSecureConnectListener(final BTConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.startGame(true);
	}
}
