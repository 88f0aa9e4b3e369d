/*
 * Handles the discoverable toggle. The toggle is first reset to the adapter's real scan mode. If
 * the device is not yet connectable and discoverable, the system is asked to make it discoverable
 * for 120 seconds; otherwise a toast says it already is.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class DiscoverableClickListener implements View.OnClickListener {

	private BTConnectionActivity activity;

	DiscoverableClickListener(BTConnectionActivity parent) {
		this.activity = parent;
	}

	public final void onClick(View v) {
		int mode = this.activity.bluetoothAdapter.getScanMode();
		this.activity.discoverableToggle
				.setChecked(mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);

		if (mode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent intent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
			// The user's answer returns to the activity's onActivityResult with request code 5.
			this.activity.startActivityForResult(intent, 5);
		} else {
			this.activity.postMessage(2,
					GameStateConverter.translate("裝置目前已在可被偵測狀態"));
		}
	}
}
