/*
 * Serializable tournament state kept inside a saved CardGame. It holds the cup level, a list of
 * rounds and a cursor into that list that starts at 1, and its helpers turn the cursor into round
 * names and round objects.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

import java.io.Serializable;
import java.util.Vector;

public final class Tournament implements Serializable {
	private int stage = 0;
	
	public static final int LEVEL_LEISURE = 0;
	public static final int LEVEL_BEGINNER = 1;
	public static final int LEVEL_INTERMEDIATE = 2;
	public static final int LEVEL_ADVANCED = 3;
	public static final int LEVEL_MASTER = 4;
	public static final int LEVEL_BIG_TWO = 5;
	
	public int level;
	
	public int currentIndex = 1;
	
	public Vector rounds = new Vector();
	
	/**
	 * Any level outside 0 to 5 falls through to an empty string instead of a translated name.
	 */
	public static String getLevelName(int level) {
		switch (level) {
		case LEVEL_LEISURE:
			return GameStateConverter.translateTournament("優閒盃");
		case LEVEL_BEGINNER:
			return GameStateConverter.translateTournament("初級盃");
		case LEVEL_INTERMEDIATE:
			return GameStateConverter.translateTournament("中級盃");
		case LEVEL_ADVANCED:
			return GameStateConverter.translateTournament("高級盃");
		case LEVEL_MASTER:
			return GameStateConverter.translateTournament("大師盃");
		case LEVEL_BIG_TWO:
			return GameStateConverter.translateTournament("大老二盃");
		}
		return "";
	}
	
	public final String getCurrentRoundName() {
		return getRoundName(currentIndex);
	}
	
	/**
	 * Names a round by how many rounds remain after it. With 3 rounds and index 1, roundsLeft is
	 * 2, so the label is "1/4" plus the round word. Index 2 gives the semifinal label, index 3
	 * gives the final, and an index past the end gives an empty string.
	 */
	public final String getRoundName(int index) {
		int roundsLeft = rounds.size() - index;
		if (roundsLeft < 0) {
			return "";
		}
		int numberOfAdvancingPlayers = (int)Math.pow(2, roundsLeft);
		switch (roundsLeft) {
		case 0:
			return GameStateConverter.translateTournament("決賽");
		case 1:
			return GameStateConverter.translateTournament("準決賽");
		default:
			return "1/" + numberOfAdvancingPlayers + " " + GameStateConverter.translateTournament("賽");
		}
	}
	
	public static final int REQUIRED_TICKET_COUNT_PER_GAME = 2;
	
	/**
	 * The previous round is the slot one before the cursor; null when that slot is past the end.
	 */
	public final Round getPreviousRound() {
		return currentIndex - 1 >= rounds.size() ? null : (Round)rounds.elementAt(currentIndex - 1);
	}
	
	/**
	 * Returns null once the cursor reaches the end of the stored rounds.
	 */
	public final Round getCurrentRound() {
		return currentIndex >= rounds.size() ? null : (Round)rounds.elementAt(currentIndex);
	}
	
}
