/*
 * Value holder for one tournament stage; the constructor copies its three arguments into public,
 * mutable fields without checking them.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import java.io.Serializable;

/**
 * One stage of a tournament: its length in rounds and the goal to pass it. -999999 as minScore
 * and -1 as minRank mean no goal.
 */
public final class Round implements Serializable {
	public int roundCount;
	public int minScore;
	public int minRank;

	public Round(int roundCount, int minScore, int minRank) {
		this.roundCount = roundCount;
		this.minScore = minScore;
		this.minRank = minRank;
	}
}
