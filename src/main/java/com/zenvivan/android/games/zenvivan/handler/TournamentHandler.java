/*
 * Drives a tournament made of a list of rounds, using result codes from the table and message
 * boxes. The level constructor charges two tickets and builds the rounds, while the other
 * constructor resumes a given tournament. Code 0 follows each game, code 4 builds the player's
 * score and the tournament summary, and code 6 stores that score and then continues or ends
 * according to the player's answer. Code 3 starts a game and code 2 shows tournament details.
 */
package com.zenvivan.android.games.zenvivan.handler;

import android.content.Intent;
import android.os.Bundle;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.TableView;
import com.zenvivan.android.games.zenvivan.game.Game;
import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.data.seat.SeatState;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.tournament.Round;
import com.zenvivan.android.games.zenvivan.tournament.Tournament;
import com.zenvivan.android.games.zenvivan.ui.subview.MessageBoxActivity;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

public final class TournamentHandler extends BaseHandler implements ResultHandler {

	/**
	 * Built on code 4 and stored on code 6, so code 6 needs an earlier code 4 on the same handler.
	 */
	private ScoreRecord scoreRecord;
	private Tournament tournament;

	public TournamentHandler(Big2ViewActivity activity, int level) {
		super(activity);
		
		if (tournament == null)
			tournament = new Tournament();
		tournament.level = level;

		// Entering costs two tickets, taken from both the in-memory count and stored item 0.
		NetBig2Activity.ticketCount -= 2;
		ScoreStore.addItem(activity, 0, -2);
		
		// Each level lists its rounds in play order, and every list ends with a round built from
		// 30, -999999 and -1. An unlisted level leaves the list empty.
		switch (level) {
		case 0: 
			tournament.rounds.add(new Round(20, -999999, 3));
			tournament.rounds.add(new Round(20, -999999, 3));
			tournament.rounds.add(new Round(20, -999999, -1));
			break;
		case 1: 
			tournament.rounds.add(new Round(20, -999999, 3));
			tournament.rounds.add(new Round(20, -999999, 3));
			tournament.rounds.add(new Round(20, Game.startingMoney + 0, 3));
			tournament.rounds.add(new Round(30, -999999, -1));
			break;
		case 2: 
			tournament.rounds.add(new Round(20, -999999, 3));
			tournament.rounds.add(new Round(20, Game.startingMoney + 20, 3));
			tournament.rounds.add(new Round(30, Game.startingMoney + 50, 2));
			tournament.rounds.add(new Round(30, -999999, -1));
			break;
		case 3: 
			tournament.rounds.add(new Round(20, Game.startingMoney + 0, 3));
			tournament.rounds.add(new Round(20, Game.startingMoney + 20, 3));
			tournament.rounds.add(new Round(30, Game.startingMoney + 50, 2));
			tournament.rounds.add(new Round(30, Game.startingMoney + 70, 1));
			tournament.rounds.add(new Round(30, -999999, -1));
			break;
		case 4: 
			tournament.rounds.add(new Round(20, Game.startingMoney + 40, 2));
			tournament.rounds.add(new Round(20, Game.startingMoney + 60, 2));
			tournament.rounds.add(new Round(30, Game.startingMoney + 70, 2));
			tournament.rounds.add(new Round(30, Game.startingMoney + 80, 1));
			tournament.rounds.add(new Round(30, -999999, -1));
			break;
		case 5: 
			tournament.rounds.add(new Round(20, Game.startingMoney + 50, 2));
			tournament.rounds.add(new Round(20, Game.startingMoney + 60, 2));
			tournament.rounds.add(new Round(30, Game.startingMoney + 80, 1));
			tournament.rounds.add(new Round(30, -999999, -1));
			break;
		}		
	}

	public TournamentHandler(Big2ViewActivity activity, Tournament tournament) {
		super(activity);
		this.tournament = tournament;
	}
	
	@Override
	public final void setController(TableView controller) {
		this.controller = controller;
	}
	
	@Override
	public final int getRoundLimit() {
		return tournament.getPreviousRound().roundCount;
	}

	@Override
	public final void handleResult(int resultCode, Bundle options) {
		Intent intent;
		
		switch(resultCode) {
		
		// The background is reset only once no current round remains; a game starts either way.
		case 3:
			if (tournament.getCurrentRound() == null)
				controller.resetBackground(false);
			controller.startNewGame();
			break;
			
		case 2:	// showing all tournament info	
			intent = new Intent(activity, MessageBoxActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("tournament_detail", Base64Codec.encode(ImageLoader.serialize(tournament)));
			activity.startActivityForResult(intent, 5);
			activity.overridePendingTransition(R.anim.zoom_enter, 0);
			break;
		
		case 0: 	// a tournament round completed
			// Progress is saved before either branch, so the last game of a round is saved before
			// its summary opens.
			controller.saveProgress();
			if (controller.isFinalRound()) {
				intent = new Intent(activity, MessageBoxActivity.class);
				intent.putExtra("game_info", Base64Codec.encode(ImageLoader.serialize(controller.getGameState())));
				intent.putExtra("type", 1);
				activity.startActivityForResult(intent, 5);
				activity.overridePendingTransition(R.anim.zoom_enter, 0);
			} else {
				controller.startNewGame();
			}
			
			break;
			
		case 4:	// Complete Tournament
			GameSnapshot gameInfo = controller.getGameState();
			SeatState seat = gameInfo.seats[gameInfo.playerIndex];
			scoreRecord = new ScoreRecord();
			scoreRecord.rank = 1;
			// Tied seats do not push the rank down; only seats with strictly more money do.
			for (int index = 0; index < gameInfo.seats.length; index++) {
				if (seat.money < gameInfo.seats[index].money)
					scoreRecord.rank++;
			}
			
			scoreRecord.score = gameInfo.seats[gameInfo.playerIndex].money;
			scoreRecord.rounds = controller.getRoundLimit();
			scoreRecord.wins = gameInfo.seats[gameInfo.playerIndex].wins;
			
			intent = new Intent(activity, MessageBoxActivity.class);
			intent.putExtra("game_info", Base64Codec.encode(ImageLoader.serialize(controller.getGameState())));
			intent.putExtra("tournament_detail", Base64Codec.encode(ImageLoader.serialize(tournament)));
			intent.putExtra("score_item", Base64Codec.encode(ImageLoader.serialize(scoreRecord)));
			intent.putExtra("type", 3);

			// With no current round left, a null saved game is written for this type and the
			// activity stops. A rank of three or better also adds a random card id to the summary.
			if (tournament.getCurrentRound() == null) {
				ScoreStore.saveGame(activity, controller.getSession().getGameType(), null);
				activity.stop();
				if (scoreRecord.rank <= 3) {
					intent.putExtra("item_obtained", randomCardId(scoreRecord.rank));
				}
			}
			activity.startActivityForResult(intent, 5);
			activity.overridePendingTransition(R.anim.zoom_enter, 0);
			break;
			
		// Needs options holding view_type and that view's boolean, and the score is stored before
		// the answer is read.
		case 6:
			ScoreStore.addScore(activity, scoreRecord);
			int type = options.getInt("view_type");
			if (type == 2) {
				// Continuing costs one ticket, taken from both the in-memory count and stored item
				// 0.
				if (options.getBoolean("yes_button")) {
					NetBig2Activity.ticketCount--;
					ScoreStore.addItem(activity, 0, -1);
					controller.setBackground(GameConfig.wallpaper);
					controller.startNextRound();
				} else {
					ScoreStore.saveGame(activity, controller.getSession().getGameType(), null);
					activity.stop();
					activity.finish();
				}
			} else if (type == 3) {
				if (options.getBoolean("reset_game")) {
					// The index advances before startNextRound runs. The check afterwards picks
					// the ending background when no round remains, and otherwise resets the
					// wallpaper and mapping.
					tournament.currentIndex ++;
					controller.startNextRound();
					if (tournament.getCurrentRound() == null) { 
						controller.resetBackground(true);
					} else {
						controller.setBackground(GameConfig.wallpaper);
						TableView.resetMapping();}
				} else {
					ScoreStore.saveGame(activity, controller.getSession().getGameType(), null);
					activity.stop();
					activity.finish();
				}
			} 
			break;
		}
	}

	/**
	 * Draws an id from a range set by level and rank, where better ranks get wider ranges. It
	 * redraws while the id already has a positive item count, makes at most three draws, and
	 * returns the last draw either way.
	 */
	private int randomCardId(int rank) {
		int i = 0;
		int nextId = 0;
		do {
			switch (tournament.level) {
			case 0:
				// Levels 0 to 3 share span sizes and differ only in offset: level 0 yields 3 to 13
				// for rank 1, 3 to 11 for rank 2, and 3 to 9 for rank 3.
				nextId = ((int) (Math.random() * (rank == 1 ? 11 : (rank == 2 ? 9 : 7)))) + 3;			
				break;
			case 1:
				nextId = ((int) (Math.random() * (rank == 1 ? 11 : (rank == 2 ? 9 : 7)))) + 16;			
				break;
			case 2:
				nextId = ((int) (Math.random() * (rank == 1 ? 11 : (rank == 2 ? 9 : 7)))) + 29;			
				break;
			case 3:
				nextId = ((int) (Math.random() * (rank == 1 ? 11 : (rank == 2 ? 9 : 7)))) + 42;			
				break;
			case 4:
				// Draw n maps to n/2*13 + n%2 + 1, so n = 0..7 gives 1, 2, 14, 15, 27, 28, 40, 41;
				// rank 3 reaches only the first six.
				nextId = ((int) (Math.random() * (rank == 1 ? 8 : (rank == 2 ? 7 : 6))));
				int k = nextId % 2 + 1;
				nextId = nextId / 2 * 13 + k;				
				break;
			case 5:
				// Level 5 yields 53 to 70 for rank 1, 53 to 64 for rank 2, and 53 to 59 for rank
				// 3.
				nextId = ((int) (Math.random() * (rank == 1 ? 18 : (rank == 2 ? 12 : 7)))) + 53;			
				break;
			}
			i ++;
		} while (i < 3 && ScoreStore.getItemCount(activity, nextId) > 0);
		return nextId;
	}
	
	public final Tournament getTournament() {
		return tournament;
	}
}
