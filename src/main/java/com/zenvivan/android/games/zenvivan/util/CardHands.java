/*
 * Scores playing cards named by a rank character followed by a suit character, with 3 lowest and 2
 * highest and suits ordered D, C, H, S. rankValue feeds rankMask, and cardValue feeds
 * maxCardValue. handBonus classifies a five-card hand by comparing those characters directly, and
 * sortByNumber orders strings by a number after a dash.
 */
package com.zenvivan.android.games.zenvivan.util;

import java.util.Vector;

/**
 * Ranks cards and evaluates five-card hands.
 */
public final class CardHands {
	/**
	 * Returns 1 for a '3' up to 13 for a '2', or 0 for an unknown rank.
	 */
	public static int rankValue(String cardName) {
		int value = 0;
		// Only the first character is read; X sits between 9 and J.
		String rank = cardName.substring(0,1);
		if (rank.equals("3")) {
			value = 1;
		} else if (rank.equals("4")) {
			value = 2;
		} else if (rank.equals("5")) {
			value = 3;
		} else if (rank.equals("6")) {
			value = 4;
		} else if (rank.equals("7")) {
			value = 5;
		} else if (rank.equals("8")) {
			value = 6;
		} else if (rank.equals("9")) {
			value = 7;
		} else if (rank.equals("X")) {
			value = 8;
		} else if (rank.equals("J")) {
			value = 9;
		} else if (rank.equals("Q")) {
			value = 10;
		} else if (rank.equals("K")) {
			value = 11;
		} else if (rank.equals("A")) {
			value = 12;
		} else if (rank.equals("2")) {
			value = 13;
		}
		return value;
	}

	/**
	 * Returns the bonus for the hand type: straight, flush, full house, four of a kind or straight flush.
	 */
	public static int handBonus(String card1, String card2, String card3, String card4, String card5) {
		// Bonuses climb in steps of 100000: straight, flush, full house, four of a kind, straight
		// flush; no match leaves 0.
		int value = 0;
		// Expects the cards grouped by rank: a pair at each end plus a middle card matching one of
		// them, such as 3,3,3,K,K or 3,3,K,K,K, gives the full house value.
		if (	(card1.substring(0,1).equals(card2.substring(0,1)))
			&&	(card4.substring(0,1).equals(card5.substring(0,1)))
			&&	(	(card1.substring(0,1).equals(card3.substring(0,1)))
				||	(card5.substring(0,1).equals(card3.substring(0,1))))) {
			value = 300000;
		} else if (	(	(card1.substring(0,1).equals(card2.substring(0,1)))
					&&	(card1.substring(0,1).equals(card3.substring(0,1)))
					&&	(card1.substring(0,1).equals(card4.substring(0,1))))
				||	(	(card2.substring(0,1).equals(card3.substring(0,1)))
					&&	(card2.substring(0,1).equals(card4.substring(0,1)))
					&&	(card2.substring(0,1).equals(card5.substring(0,1))))) {
			// Four equal ranks must be the first four or the last four cards; 3,3,3,3,K fails the
			// full house test because card4 and card5 differ, and lands here.
			value = 400000;
		} else {
			// The five rank characters must appear in this order within the pattern: 34567 and
			// A2345 match, and a run up to the ace must be given as A,X,J,Q,K. The underscore
			// means no match can run from K into A.
			boolean straight = "A23456789XJQK_AXJQK".indexOf((card1.substring(0,1)+card2.substring(0,1)+card3.substring(0,1)+card4.substring(0,1)+card5.substring(0,1))) >= 0;
			String suit = card1.substring(1,2);
			boolean flush = suit.equals(card2.substring(1,2)) && suit.equals(card3.substring(1,2)) && suit.equals(card4.substring(1,2)) && suit.equals(card5.substring(1,2));
			if (straight && flush) {
				value = 500000;
			} else if (straight) {
				value = 100000;
			} else if (flush) {
				value = 200000;
			}
		}
		return value;
	}
	
	/**
	 * Sorts the entries by the number following their '-'.
	 */
	public static void sortByNumber(Vector cards) {
		for (int i=0; i<cards.size()-1; i++) {
			for (int j=i+1; j<cards.size(); j++) {
				// The text after the first '-' is parsed; with no '-', indexOf gives -1 and the
				// whole string is parsed, and non-digits throw NumberFormatException.
				int number1 = Integer.parseInt(((String) cards.elementAt(i)).substring(((String) cards.elementAt(i)).indexOf("-")+1));
				int number2 = Integer.parseInt(((String) cards.elementAt(j)).substring(((String) cards.elementAt(j)).indexOf("-")+1));
				// Swapping whenever an earlier entry is larger yields ascending order: a-7, b-2
				// becomes b-2, a-7.
				if (number1 > number2) {
					String tempName = (String) cards.elementAt(i);
					cards.setElementAt((String) cards.elementAt(j), i);
					cards.setElementAt(tempName, j);
				}
			}
		}
	}

	/**
	 * Returns a comparable value for a card from its rank and suit.
	 */
	public static int cardValue(String cardName) {
		int value = 0;
		int suitWeight = 0;
		String rank = cardName.substring(0,1);
		String suit = cardName.substring(1,2);
		if (suit.equals("D")) {
			suitWeight = 1;
		} else if (suit.equals("C")) {
			suitWeight = 2;
		} else if (suit.equals("H")) {
			suitWeight = 3;
		} else if (suit.equals("S")) {
			suitWeight = 4;
		}
		if (rank.equals("3")) {
			// Each rank from 3 to K takes a block of four, so these values run from 1 (3D) to 44
			// (KS).
			value = 0 + suitWeight;
		} else if (rank.equals("4")) {
			value = 4 + suitWeight;
		} else if (rank.equals("5")) {
			value = 8 + suitWeight;
		} else if (rank.equals("6")) {
			value = 12 + suitWeight;
		} else if (rank.equals("7")) {
			value = 16 + suitWeight;
		} else if (rank.equals("8")) {
			value = 20 + suitWeight;
		} else if (rank.equals("9")) {
			value = 24 + suitWeight;
		} else if (rank.equals("X")) {
			value = 28 + suitWeight;
		} else if (rank.equals("J")) {
			value = 32 + suitWeight;
		} else if (rank.equals("Q")) {
			value = 36 + suitWeight;
		} else if (rank.equals("K")) {
			value = 40 + suitWeight;
		} else if (rank.equals("A")) {
			// Aces jump to 244 plus five per suit (249 to 264) and twos to 448 plus thirty per
			// suit (478 to 568), so every ace beats every king and every two beats every ace.
			value = suitWeight * 5 + 44 + 200;
		} else if (rank.equals("2")) {
			value = suitWeight * 30 + 48 + 400;
		} else {
			value = suitWeight;
		}
		return value;
	}
	
	/**
	 * Highest cardValue among the five, in any order; 3D, KS, AD, 4C, 5H gives 249 from AD.
	 */
	public static int maxCardValue(String card1, String card2, String card3, String card4, String card5) {
		int max = cardValue(card1);
		max = Math.max(max, cardValue(card2));
		max = Math.max(max, cardValue(card3));
		max = Math.max(max, cardValue(card4));
		max = Math.max(max, cardValue(card5));
		return max;
	}
	
	/**
	 * Returns a bit mask of the ranks present in the hand.
	 */
	public static int rankMask(Vector hand) {
		int mask = 0x0000;
		for (int i=0; i<hand.size(); i++) {
			// Rank value r sets bit r+1, so a 3 sets 0x0004 and a 2 sets 0x4000; unknown ranks set
			// nothing and duplicates share a bit, so 3, 3, A gives 0x2004.
			switch (rankValue((String) hand.elementAt(i))) {
			case (1):
				mask |= 0x0004;
				break;
			case (2):
				mask |= 0x0008;
				break;
			case (3):
				mask |= 0x0010;
				break;
			case (4):
				mask |= 0x0020;
				break;
			case (5):
				mask |= 0x0040;
				break;
			case (6):
				mask |= 0x0080;
				break;
			case (7):
				mask |= 0x0100;
				break;
			case (8):
				mask |= 0x0200;
				break;
			case (9):
				mask |= 0x0400;
				break;
			case (10):
				mask |= 0x0800;
				break;
			case (11):
				mask |= 0x1000;
				break;
			case (12):
				mask |= 0x2000;
				break;
			case (13):
				mask |= 0x4000;
				break;
			}
		}
		return mask;
	}
}
