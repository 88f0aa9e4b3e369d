/*
 * When its dialog button is pressed, asks the activity held by the owning DeviceClickListener to
 * connect to the device address fixed at construction.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class BluetoothConnectListener implements DialogInterface.OnClickListener {
	private DeviceClickListener owner;
	private final String address;
	
	BluetoothConnectListener (DeviceClickListener owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which) {
		owner.activity.connectToDevice (address);
	}	
}
