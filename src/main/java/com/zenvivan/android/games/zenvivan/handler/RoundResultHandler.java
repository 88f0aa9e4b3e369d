/*
 * Handles result codes for a local game with a fixed number of rounds. Code 0 saves progress and
 * starts the next game until the final round. There it ranks the player, stores the score, writes
 * a null saved game for this game type, stops the activity and shows the final summary. Code 4
 * opens the score view keyed by the id kept from that stored score, and code 5 closes the
 * activity.
 */
package com.zenvivan.android.games.zenvivan.handler;

import android.content.Intent;
import android.os.Bundle;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.TableView;
import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.data.seat.SeatState;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.ui.subview.MessageBoxActivity;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

public final class RoundResultHandler extends BaseHandler implements ResultHandler {
	/**
	 * Id returned by ScoreStore.addScore at the final round; it is still null if code 4 arrives
	 * before that.
	 */
	private String guid;
	private int rounds;
	
	public RoundResultHandler(Big2ViewActivity activity, int rounds) {
		super(activity);
		this.rounds = rounds;
	}
	
	@Override
	public final int getRoundLimit() {
		return rounds;
	}
	
	@Override
	public final void setController(TableView controller) {
		this.controller = controller;
	}

	@Override
	public final void handleResult(int resultCode, Bundle options) {
		switch (resultCode) {
		case 0:
			// Before the final round the game is saved so it can be resumed, with its opponents and
			// round limit, then the next game starts.
			if (!controller.isFinalRound()) {
				controller.saveProgress();
				controller.startNewGame();
			} else {
				GameSnapshot gameInfo = controller.getGameState();
				SeatState seat = gameInfo.seats[gameInfo.playerIndex];
				ScoreRecord scoreRecord = new ScoreRecord();
				// Rank is one plus the number of seats holding strictly more money, so ties share
				// a rank: with money 100, 150, 80, 150 and the player at 100, the rank is 3.
				scoreRecord.rank = 1;
				for (int index = 0; index < gameInfo.seats.length; index++) {
					if (seat.money < gameInfo.seats[index].money)
						scoreRecord.rank++;
				}
				// Score and wins come from the player's own seat, but rounds comes from the
				// controller, not from this handler's stored limit.
				scoreRecord.score = gameInfo.seats[gameInfo.playerIndex].money;
				scoreRecord.rounds = controller.getRoundLimit();
				scoreRecord.wins = gameInfo.seats[gameInfo.playerIndex].wins;
				
				guid = ScoreStore.addScore(activity, scoreRecord);
				ScoreStore.saveGame(activity, controller.getSession().getGameType(), null);

				activity.stop();
				Intent intent = new Intent(activity, MessageBoxActivity.class);
				intent.putExtra("game_info", Base64Codec.encode(ImageLoader.serialize(gameInfo)));
				intent.putExtra("type", 0);
				activity.startActivityForResult(intent, 5);
				activity.overridePendingTransition(R.anim.zoom_enter, 0);
			}
			break;
		case 4:
			Intent intent = new Intent(activity, MessageBoxActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("guid", guid);
			intent.putExtra("rounds", rounds);
			activity.startActivityForResult(intent, 5);
			activity.overridePendingTransition(R.anim.zoom_enter, 0);
			break;
		case 5:		// finish activity
			activity.finish();
			break;
		}	
	}
}
