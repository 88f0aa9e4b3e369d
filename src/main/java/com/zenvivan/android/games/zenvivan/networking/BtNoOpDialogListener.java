/*
 * Dialog button handler that does nothing on click, so the button only dismisses the dialog. It
 * keeps the ToggleServerClickListener it was built with.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class BtNoOpDialogListener implements OnClickListener {

	private ToggleServerClickListener connection;

	BtNoOpDialogListener(ToggleServerClickListener connection) {
		this.connection = connection;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int aButton) {

	}
}
