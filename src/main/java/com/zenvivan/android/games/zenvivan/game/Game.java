package com.zenvivan.android.games.zenvivan.game;

import app.cards.model.CardUtils;
import app.cards.table.Player;
import app.cards.table.Table;
import app.cards.game.CardGame;
import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.data.GameSnapshot;

import java.util.Vector;

/**
 * Base of a Big2 game: holds the card game model and the seat scores.
 * Without a local model, moves are handed to the subclass as commands.
 */
public abstract class Game
{
	/** The model implementation for this game. */
	protected CardGame state;

	/** The last snapshot computed from the model. */
	protected GameSnapshot result;

	/** The game type this game was created with. */
	protected int gameType;

	/** The points each seat starts with. */
	public static int startingMoney = 500;

	/** The seat of the local player, -1 while unknown. */
	public static int localSeat = -1;

	/** Set when the game was restored from saved data. */
	protected boolean restored = false;

	private Vector pending = new Vector();

	/**
	 * @param gameType The game type.
	 */
	public Game(int gameType)
	{
		this.gameType = gameType;
	}

	// Once the round is over, each seat scores the difference between
	// the cards left in every other hand and its own.
	private void applyScores()
	{
		// Scores only when the model reports it needs a deal. Elsewhere the call has no effect.
		if (state != null && state.needsDeal())
		{
			int[] points = new int[state.getPlayers().length];

			// Each seat compares against every seat. Comparing with itself gives 0 and is skipped.
			for (int seat=0; seat < state.getPlayers().length; seat++)
			{
				Player player = state.getPlayers()[seat];

				int count = player.getTable().countCards();

				for (int other=0; other < state.getPlayers().length; other++)
				{
					int diff = state.getPlayers()[other].getTable().countCards() - count;

					// Example: a seat with 0 cards against hands of 13, 5 and 11 scores 39 + 5 +
					// 22 = 66. Since the multiplier depends only on the size of the difference,
					// the four totals always sum to zero.
					if (diff != 0)
					{
						// A full hand counts triple, ten or more cards double.
						if (Math.abs(diff) == 13)
							points[seat] = (3 * diff) + points[seat];

						else if (Math.abs(diff) >= 10)
							points[seat] = (2 * diff) + points[seat];

						else points[seat] = diff + points[seat];
					}
				}

				player.setPoints(player.getPoints() + points[seat]);

				// The round's point change.
				player.setRoundMoney(points[seat]);

				// Rounds played grows for every seat on each scored round, while rounds won grows
				// only for a seat that emptied its hand.
				player.setRoundsPlayed(player.getRoundsPlayed() + 1);

				// A seat without cards left won the round.
				if (count == 0)
					player.setRoundsWon(player.getRoundsWon() + 1);
			}
		}
	}

	/**
	 * Called after a turn was taken by the model.
	 * @param p int
	 */
	protected void onTurn(int p)
	{
	}

	/**
	 * Called with a command for the given seat.
	 * @param seat Seat player is using.
	 * @param cmd The command.
	 * @param dat The command data.
	 */
	public void onCommand(int seat, String cmd, String dat)
	{
	}

	/**
	 * Assigns the score points of all seats.
	 * @param usersPoints The points of each seat.
	 */
	public void setScores(int[] usersPoints)
	{
		if (state != null)
			for (int p=0; p < state.getPlayers().length; p++)
				state.getPlayers()[p].setPoints(usersPoints[p]);
	}

	/**
	 * Lets the model take the turn of the active seat, playing cards
	 * when it chose some and passing otherwise.
	 * @return A true value if the turn was taken.
	 */
	public boolean playHand()
	{
		boolean played;

		if (state != null && !state.needsDeal())
		{
			state.computeMove();

			// computeMove leaves its choice as the active seat's selection. No selection means a
			// pass.
			if (state.getPlayers()[state.findActivePlayer()].getSelectedCount() != 0)
				played = state.playCards(state.findActivePlayer());
			else
				played = state.passTurn(state.findActivePlayer());

			if (played)
			{
				applyScores();
				result = applyGame();
			}

			// onTurn runs after every attempted model turn, even a refused one.
			onTurn(0);
		}
		else played = false;

		return played;
	}

	/**
	 * Plays the cards named in the data string for the given seat.
	 * @param seat Seat player is using.
	 * @param data The cards, separated by dots.
	 * @return A true value if the game accepts the cards.
	 */
	public final boolean playCards(int seat, String data)
	{
		boolean retStatus = false;

		if (state != null)
		{
			// Moves for any seat other than the active one are ignored and return false.
			if (seat == state.findActivePlayer())
			{
				Table support = state.getPlayers()[seat].getTable();

				support.clearSelection();

				String[] next = GameStateConverter.splitString(data, ".");

				// Select every card of the hand that is named in the data.
				if (next.length > 0)
				{
					// Each name is matched against all 13 hand slots, and empty slots are skipped.
					for (int i=0; i<next.length; i++)
						for (int j=0; j<13; j++)
							if (support.getCard(j) != null && CardUtils.formatCard(support.getCard(j),
								"").equals(next[i]))
									support.setFlag(j, true);
				}

				// Drop the selection unless every named card was found.
				int size = support.buildHand().size();

				// Example: three names with only two matched gives size 2 against 3, so the
				// selection is cleared before playCards.
				if (size != next.length)
					support.clearSelection();

				retStatus = state.playCards(seat);

				// Scoring runs even when the play is refused. It only acts once the model needs a
				// deal.
				applyScores();

				if (retStatus)
				{
					onCommand(seat, "UpdateSnap", null);

					// The snapshot is rebuilt only for moves of seats other than the local one.
					if (seat != localSeat)
						result = applyGame();
				}
			}
		}

		// Without a local model the move is sent on.
		else onCommand(seat, "SendCard", data);

		return retStatus;
	}

	/**
	 * Ends the round and deals again.
	 * @return The result of the deal.
	 */
	public boolean endRound()
	{
		restored = false;

		boolean btnStatus;

		if (state != null)
		{
			btnStatus = state.deal();
		}
		else btnStatus = false;

		// Pending entries are dropped on every call, even when no model exists.
		pending.clear();
		return btnStatus;
	}

	/**
	 * Passes the turn of the given seat.
	 * @param seat Seat player is using.
	 * @return A true value if the game accepts the pass.
	 */
	public final boolean passTurn(int seat)
	{
		boolean retStatus = false;

		if (state != null)
		{
			retStatus = state.passTurn(seat);

			if (retStatus)
			{
				onCommand(seat, "UpdateSnap", null);

				if (seat != localSeat)
					result = applyGame();
			}
		}

		// Without a local model the move is sent on.
		else onCommand(seat, "Pass", null);

		return retStatus;
	}

	/**
	 * Computes a new snapshot from the model, if there is one.
	 * @return The last snapshot.
	 */
	public GameSnapshot applyGame()
	{
		if (state != null)
			result = GameStateConverter.loadGameState(localSeat, state);

		return result;
	}

	/**
	 * @return The game type this game was created with.
	 */
	public final int getGameType()
	{
		return gameType;
	}

	/**
	 * @return A true value if the game was restored from saved data.
	 */
	public final boolean isRestored()
	{
		return restored;
	}

	/**
	 * @return The model, or null when there is none.
	 */
	public final CardGame getState()
	{
		return state;
	}

	/**
	 * Restarts the model and resets the scores of all seats.
	 * @return A true value if there is a model to reset.
	 */
	public final boolean reset()
	{
		if (state != null)
		{
			restored = false;

			state.restart();
			// Four values are passed, so setScores relies on the model having no more than four
			// players.
			setScores(new int[] {startingMoney, startingMoney, startingMoney, startingMoney});

			for (int i=0; i < state.getPlayers().length; i++)
			{
				state.getPlayers()[i].setRoundsPlayed(0);
				state.getPlayers()[i].setRoundsWon(0);
			}

			return true;
		}
		else return false;
	}

	/**
	 * @return A true value if there is a model.
	 */
	public final boolean isActive()
	{
		return state != null;
	}
}
