package com.zenvivan.android.games.zenvivan.data;

import com.zenvivan.android.games.zenvivan.data.seat.SeatState;

import java.io.Serializable;
import java.util.Vector;

/**
 * A snapshot of the Big2 seats and played hands at one point of the game.
 */
public final class GameSnapshot implements Serializable
{
	/** Player seats for game snapshot. */
	public SeatState[] seats;

	/** The cards last played on the table. */
	public Vector lastPlay;

	/**
	 * Constructs a snapshot with an empty table and four empty seats.
	 */
	public GameSnapshot()
	{
		// The constructor always fills all four seats, so readers can index seats 0 to 3 without a
		// null check. The last play starts empty rather than null.
		lastPlay = new Vector();
		seats = new SeatState[4];

		for (int p=0; p<seats.length; p++)
			seats[p] = new SeatState();
	}

	/** The encoded game info the snapshot was made from; it serves as the snapshot's id. */
	public String name;

	/** The turn sequence, when the snapshot is taken. */
	public int turn;

	/** The round sequence. */
	public int round;

	/** The round limit. */
	public int roundLimit;

	/** The flag to record when the game is completed. */
	public boolean finished;

	/** Set while the opening play must hold the 3 of diamonds. */
	public boolean passed;

	/** The flag set when the round is over. */
	public boolean roundOver;

	/** The last seat. */
	public int lastSeat;

	/** The leading seat. */
	public int leader;

	/** The seat of the local player. */
	public int playerIndex;

	/** The rank of the local player by money, 1 for the most. */
	public int rank;

	/** Set when all 52 cards are still in the hands: a fresh deal. */
	public boolean muted;

	/** Set when a seat holds the turn. */
	public boolean hasMarked;
}
