/*
 * On click, sets "is_restore" to true on the stored intent and launches it from the main activity,
 * the counterpart of NewGameListener, which passes false.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;
import android.content.Intent;

final class RestoreGameListener implements DialogInterface.OnClickListener {
	private NetBig2Activity activity;
	private final Intent intent;

	RestoreGameListener(NetBig2Activity netBig2Activity, Intent intent2) {
		this.activity = netBig2Activity;
		this.intent = intent2;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		this.intent.putExtra("is_restore", true);
		this.activity.startActivity(this.intent);
	}
}
