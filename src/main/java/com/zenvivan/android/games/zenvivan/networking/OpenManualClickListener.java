/*
 * Opens ManualActivity from the Bluetooth screen, passing "manual_bluetooth" as the "doc" extra.
 * The Bluetooth screen is not finished, so it stays beneath the manual.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.Intent;
import android.view.View;

import com.zenvivan.android.games.zenvivan.ManualActivity;

final class OpenManualClickListener implements View.OnClickListener {

	private BTConnectionActivity activity;

	OpenManualClickListener(BTConnectionActivity parent) {
		this.activity = parent;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, ManualActivity.class);
		intent.putExtra("doc", "manual_bluetooth");
		this.activity.startActivity(intent);
	}
}
