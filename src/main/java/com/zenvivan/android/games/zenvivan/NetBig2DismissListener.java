/*
 * Dialog button listener tied to the main activity; clicking it runs no code, so only the dialog's
 * own behavior applies.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

/**
 * Listener (dialog)
 */
final class NetBig2DismissListener implements DialogInterface.OnClickListener {
	private NetBig2Activity activity;
	
	NetBig2DismissListener(NetBig2Activity netBig2Activity) {
		this.activity = netBig2Activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		// do nothing
	}
}
