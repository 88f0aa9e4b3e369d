/*
 * Shows the tournament rules dialog when the info icon is tapped. The dialog has two translated
 * lines, the unlock rule and the daily ticket refill, and an OK button handled by
 * InfoDialogOkListener.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.app.AlertDialog;
import android.view.View;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class TournamentInfoClickListener implements View.OnClickListener {
	private TournamentActivity activity;

	TournamentInfoClickListener(TournamentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		// The builder takes the activity as its context, since this listener is not a Context
		// itself.
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		String messageToDisplay = "1. " + GameStateConverter.translateTournament("以第一名完成賽事後，才可挑戰更高水平賽事。");
		messageToDisplay += "\n2. " + GameStateConverter.translateTournament("每24小時自動補充10張遊戲劵。");
		b.setMessage(messageToDisplay);
		b.setPositiveButton(GameStateConverter.translate("好"), new InfoDialogOkListener(this));
		b.show();

	}
}
