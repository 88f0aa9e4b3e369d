/*
 * Starts or stops hosting from the Bluetooth host button. With no serverSocket, it clears the
 * device list, broadcasts the roster, disables scanning and runs the activity on a new thread.
 * With a socket open, it asks for confirmation instead and hands Yes to
 * CloseConnectionDialogListener.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class ToggleServerClickListener implements View.OnClickListener {

	final BTConnectionActivity activity;

	ToggleServerClickListener(BTConnectionActivity parent) {
		this.activity = parent;
	}

	public final void onClick(View v) {
		if (this.activity.serverSocket == null) {
			this.activity.setTitle(GameStateConverter.translate("等待其他裝置連線") + "...");
			this.activity.deviceList.removeAllViews();
			this.activity.broadcastRoster();
			this.activity.scanButton.setEnabled(false);
			this.activity.hostButton.setText(GameStateConverter.translate("停止等候"));
			this.activity.backgroundView.setVisibility(View.GONE);
			// The activity itself is the Runnable, so its run() executes off the UI thread.
			new Thread(this.activity).start();
		} else {
			AlertDialog.Builder bldr = new AlertDialog.Builder(this.activity);
			bldr.setTitle(GameStateConverter.translate("停止等候") + "?");
			bldr.setPositiveButton(GameStateConverter.translate("是"),
					new CloseConnectionDialogListener(this));
			bldr.setNegativeButton(GameStateConverter.translate("否"),
					new BtNoOpDialogListener(this));
			bldr.create().show();
		}
	}
}
