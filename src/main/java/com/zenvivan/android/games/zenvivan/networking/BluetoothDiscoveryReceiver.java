/*
 * Reacts to Bluetooth broadcasts for its activity. Each found device that is not already bonded is
 * appended to foundDevices as "name\naddress", and the list is redrawn. When discovery finishes,
 * message 3 is posted with the list. When the adapter turns off, the activity finishes with
 * RESULT_CANCELED. A scan-mode change keeps the discoverable toggle in step, and other actions are
 * ignored.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothDiscoveryReceiver extends BroadcastReceiver {

	private BTConnectionActivity activity;

	BluetoothDiscoveryReceiver(BTConnectionActivity parent) {
		super();
		this.activity = parent;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.bluetooth.device.action.FOUND".equals(action)) {
			BluetoothDevice device = (BluetoothDevice) intent
					.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// 12 is BluetoothDevice.BOND_BONDED, so paired devices are left out of the found list.
			if (device.getBondState() != 12) {
				// Without a name, the address fills both lines of the entry.
				this.activity.foundDevices.add((device.getName() == null ? device
						.getAddress() : device.getName())
						+ "\n" + device.getAddress());
				this.activity.refreshDeviceList(this.activity.foundDevices);
			}
		} else {
			if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED"
					.equals(action)) {
				this.activity.postMessage(3,
						this.activity.foundDevices);
			} else {
				if ("android.bluetooth.adapter.action.STATE_CHANGED"
						.equals(action)) {
					// 10 is BluetoothAdapter.STATE_OFF.
					if (intent.getExtras().getInt("android.bluetooth.adapter.extra.STATE") == 10) {
						this.activity.setResult(Activity.RESULT_CANCELED);
						this.activity.finish();
					}
				} else {
					if ("android.bluetooth.adapter.action.SCAN_MODE_CHANGED"
							.equals(action)) {
						int scan_mode = intent
								.getExtras()
								.getInt("android.bluetooth.adapter.extra.SCAN_MODE");
						this.activity.discoverableToggle
								.setChecked(scan_mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
					}
				}
			}
		}
	}
}
