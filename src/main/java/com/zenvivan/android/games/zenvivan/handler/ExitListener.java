/*
 * Dialog button listener that closes the activity reached through the dialog thread's handler,
 * whichever button index it receives.
 */
package com.zenvivan.android.games.zenvivan.handler;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
    private DisconnectDialogThread owner;
	ExitListener(DisconnectDialogThread owner) {
        this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.activity.finish();
	}
}
