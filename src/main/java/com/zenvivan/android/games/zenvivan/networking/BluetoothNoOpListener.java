/*
 * Does nothing on click, so its dialog button only closes the dialog, which AlertDialog does after
 * any button press.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class BluetoothNoOpListener implements DialogInterface.OnClickListener {
	private DeviceClickListener owner;
	
	BluetoothNoOpListener (DeviceClickListener owner) {
		this.owner = owner;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
