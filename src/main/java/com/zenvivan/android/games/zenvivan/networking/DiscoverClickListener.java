/*
 * Toggles Bluetooth discovery from the scan button. A press during a scan posts message 3, which
 * cancels discovery and restores the controls. Otherwise the host button is disabled, the label is
 * switched and the activity starts a scan.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class DiscoverClickListener implements View.OnClickListener {

	private BTConnectionActivity activity;

	DiscoverClickListener(BTConnectionActivity parent) {
		this.activity = parent;
	}

	public final void onClick(View v) {
		if (this.activity.bluetoothAdapter.isDiscovering()) {
			this.activity.postMessage(3,
					this.activity.foundDevices);
		} else {
			this.activity.hostButton.setEnabled(false);
			this.activity.scanButton
					.setText(GameStateConverter.translate("停止偵測"));
			this.activity.startDiscovery();
		}
	}
}
