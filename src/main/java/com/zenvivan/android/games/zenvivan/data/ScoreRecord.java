package com.zenvivan.android.games.zenvivan.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A single record in the scores table.
 */
public final class ScoreRecord implements Serializable
{
	/** The player score. */
	public int score;

	/** The number of rounds. */
	public int rounds;

	/** The number of wins. */
	public int wins;

	/** The name of the player. */
	public String playerName;

	/** The rank of the player. */
	public int rank;

	/** The date of the record. */
	public Date date;
}
