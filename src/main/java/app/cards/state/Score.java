/*
 * Mutable, serializable record filled for one candidate play. It holds the 13 selection flags and
 * their count, an overall float value, the leftover cards' value, count and highest card, and a
 * count for each kind of group.
 */
package app.cards.state;

import app.cards.model.Card;

import java.io.Serializable;

/**
 * The score of one candidate play: which of the 13 slots it plays, and the counts and value of
 * the groups that are left in the hand.
 */
public final class Score implements Serializable {

    public float value;
    public boolean[] selected = new boolean[13];
    public int selectedCount;

    public float leftoverValue;
    public int leftoverCount;
    public Card leftoverHigh;

    public int straightFlushes;
    public int straights;
    public int flushes;
    public int fullHouses;
    public int quads;
    public int triples;
    public int pairs;
}
