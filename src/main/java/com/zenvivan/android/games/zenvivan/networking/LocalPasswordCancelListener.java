/*
 * Abandons the join: joinGame is not called, and the password dialog simply closes after the
 * button press.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class LocalPasswordCancelListener implements DialogInterface.OnClickListener {
	private LocalSetPasswordClickListener owner;
	
	LocalPasswordCancelListener (LocalSetPasswordClickListener owner) {
		this.owner = owner;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
