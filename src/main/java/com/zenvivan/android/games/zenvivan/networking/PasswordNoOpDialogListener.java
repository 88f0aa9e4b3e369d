/*
 * Cancel handler for the game-key dialog; it does nothing, so the dialog closes without calling
 * connectTo.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PasswordNoOpDialogListener implements OnClickListener {

	private PasswordButtonClickListener owner;

	PasswordNoOpDialogListener(
			final PasswordButtonClickListener passwordButtonClickListener) {
		this.owner = passwordButtonClickListener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int button) {

	}

}
