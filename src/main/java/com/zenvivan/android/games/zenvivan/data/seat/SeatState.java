package com.zenvivan.android.games.zenvivan.data.seat;

import java.io.Serializable;
import java.util.Vector;

/**
 * A snapshot of one seat: the player information, the hand and the
 * cards played to the table.
 */
public final class SeatState implements Serializable
{
	/**
	 * Constructs a seat with an empty hand and no played cards.
	 */
	public SeatState()
	{
		// Both lists start empty rather than null, so a new seat can be read or appended to before
		// any cards are dealt.
		cards = new Vector();
		played = new Vector();
	}

	/** The cards played by the player. */
	public Vector played;

	/** The cards in the player hand. */
	public Vector cards;

	/** The name of the player. */
	public String name;

	/** The player money. */
	public int money;

	/** The number of rounds played. */
	public int games;

	/** The number of rounds won. */
	public int wins;

	/** The money won or lost in the last round. */
	public int winnings;

	/** The flag set when the player has passed. */
	public boolean passed;

	/** The flag set when the player holds the turn. */
	public boolean active;
}
