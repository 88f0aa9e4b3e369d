/*
 * On click, sets "is_restore" to false on the stored intent and starts it from the main activity;
 * RestoreGameListener does the same with true.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;
import android.content.Intent;

final class NewGameListener implements DialogInterface.OnClickListener {
	private NetBig2Activity activity;
	private final Intent intent;

	NewGameListener(NetBig2Activity netBig2Activity, Intent intent2) {
		this.activity = netBig2Activity;
		this.intent = intent2;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		this.intent.putExtra("is_restore", false);
		this.activity.startActivity(this.intent);
	}
}
