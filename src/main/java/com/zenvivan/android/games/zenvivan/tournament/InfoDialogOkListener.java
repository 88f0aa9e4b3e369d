/*
 * OK-button handler for the rules dialog opened by TournamentInfoClickListener; onClick is empty,
 * so the button only dismisses the dialog.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.content.DialogInterface;

final class InfoDialogOkListener implements DialogInterface.OnClickListener {
	private TournamentInfoClickListener listener;
	
	InfoDialogOkListener(TournamentInfoClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
