package com.zenvivan.android.games.zenvivan.game;

import android.os.Bundle;

import app.cards.model.Card;
import app.cards.game.CardGame;
import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.TableView;
import com.zenvivan.android.games.zenvivan.data.SaveException;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

/**
 * A game played on this device, either new or restored from a save.
 */
public final class NewGame extends Game
{
	/**
	 * Creates or restores the game and opens its view.
	 * @param activity The activity that shows the game.
	 * @param gameType The game type.
	 * @param save The extras telling whether to restore a saved game.
	 * @throws SaveException When game type 4 has no saved game to restore.
	 */
	public NewGame(Big2ViewActivity activity, int gameType, Bundle save)
		throws SaveException
	{
		super(gameType);

		// The round limit handed to the view. It is replaced by a huge value for the endless game,
		// or by the saved limit on restore.
		Integer roundLimit = GameConfig.roundLimit;

		boolean restore = save.getBoolean("is_restore", false);

		if (restore)
		{
			Object saved = ScoreStore.loadGame(activity, gameType);

			// Anything that is not a CardGame is ignored, so a missing save falls through to a
			// fresh game, except for game type 4.
			if (saved instanceof CardGame)
				state = (CardGame) saved;

			// Game type 4 can only be resumed.
			if (gameType == 4 && state == null)
				throw new SaveException();
		}

		if (state == null)
		{
			state = new CardGame();
			restored = false;

			for (int i=0; i<state.getPlayers().length; i++)
				state.getPlayers()[i].setName("");

			// Every seat starts with startingMoney points (500). The endless game replaces only
			// seat 0 with the stored total.
			int[] usersPoints = {startingMoney, startingMoney, startingMoney, startingMoney};

			if (gameType == 2)
			{
				// Endless game: practically no round limit, and the
				// player's stored totals carry over.
				roundLimit = 9999999;

				// Stored values are parsed with Integer.valueOf, so a non-numeric stored value
				// throws NumberFormatException.
				int usersScore = Integer.valueOf(ScoreStore.getLookup(activity,
					"endless_money", String.valueOf(usersPoints[0])));

				state.getPlayers()[0].setRoundsWon(Integer.valueOf(ScoreStore.getLookup(
					activity, "endless_won", "0")).intValue());

				state.getPlayers()[0].setRoundsPlayed(Integer.valueOf(ScoreStore.getLookup(
					activity, "endless_played", "0")).intValue());

				usersPoints[0] = usersScore;
			}

			setScores(usersPoints);
		}
		else
		{
			// A restored game brings back the static deck and character mapping stored with it,
			// replacing whatever the statics held.
			CardGame.deck = (Card[]) state.namedDecks.get("AllCards");
			TableView.mappingKeys = (String[]) state.namedDecks.get("mAndroid_mapping");

			restored = true;

			roundLimit = (state.namedDecks.get("rounds") != null
				? (Integer) state.namedDecks.get("rounds") : roundLimit);
		}

		// The local player always sits at seat 0 in a game on this device.
		localSeat = 0;

		activity.createGameView(this, roundLimit.intValue());
	}
}
