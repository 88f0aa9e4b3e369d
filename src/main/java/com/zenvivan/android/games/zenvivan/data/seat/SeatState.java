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
		hand = new Vector();
		playedCards = new Vector();
	}

	/** The cards played by the player. */
	public Vector playedCards;

	/** The cards in the player hand. */
	public Vector hand;

	/** The name of the player. */
	public String name;

	/** The player score. */
	public int points;

	/** The number of rounds. */
	public int rounds;

	/** The number of wins. */
	public int wins;

	/** The seat of the player. */
	public int seat;

	/** The flag indicating the player can choose cards. */
	public boolean playing;

	/** The flag indicating the player has played cards. */
	public boolean declared;
}
