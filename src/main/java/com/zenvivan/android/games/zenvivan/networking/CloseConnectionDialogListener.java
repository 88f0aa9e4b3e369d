/*
 * Dialog button handler that closes the server socket held by the activity of its
 * ToggleServerClickListener. An IOException from that close is printed and otherwise ignored.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.io.IOException;

final class CloseConnectionDialogListener implements OnClickListener {

	private ToggleServerClickListener connection;

	CloseConnectionDialogListener(ToggleServerClickListener connection) {
		this.connection = connection;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int aButton) {
		try {
			connection.activity.serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
