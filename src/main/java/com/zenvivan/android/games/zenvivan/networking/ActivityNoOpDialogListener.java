/*
 * Click handler for a dialog button that does nothing on click, so the button only lets the
 * AlertDialog close. It keeps the BTConnectionActivity it was given.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ActivityNoOpDialogListener implements OnClickListener {

	private BTConnectionActivity activity;

	ActivityNoOpDialogListener(final BTConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int aButton) {

	}
}
