/*
 * Keeps the current IP address; the settings dialog simply closes after the button press.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class LocalIpCancelListener implements DialogInterface.OnClickListener {
	private LocalIpSettingsClickListener owner;
	
	LocalIpCancelListener (LocalIpSettingsClickListener owner) {
		this.owner = owner;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
