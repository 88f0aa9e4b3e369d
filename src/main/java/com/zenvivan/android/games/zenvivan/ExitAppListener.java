package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

/**
 * Exits the app when the dialog button is clicked.
 */
final class ExitAppListener implements DialogInterface.OnClickListener {
	private NetBig2Activity activity;
	
	ExitAppListener(NetBig2Activity netBig2Activity) {
		this.activity = netBig2Activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		// Ends the whole process immediately, skipping the activity lifecycle callbacks.
		System.exit(0);
	}
}
