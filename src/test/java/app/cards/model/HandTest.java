/*
 * Builds hands from card values and checks the kind codes set by Hand.evaluate and the results of
 * Hand.beats.
 */
package app.cards.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandTest {

    /** Card values: (rank index, A=0 .. K=12) * 4 + suit (D, C, H, S) + 1; 3D = 9. */
    static Hand hand(int... values) {
        Hand h = new Hand();
        for (int v : values)
            h.add(new Card(v));
        h.evaluate();
        return h;
    }

    @Test
    public void classifiesEachKindOfHand() {
        // Expected codes: 1 single, 2 pair, 3 triple, 0 not a valid hand; among five cards, 100000
        // straight, 200000 flush, 300000 full house, 400000 four of a kind plus one, 500000
        // straight flush. For example, 9 14 17 21 25 decodes to 3D 4C 5D 6D 7D, a straight.
        assertEquals(1, hand(9).type);
        assertEquals(2, hand(9, 10).type);
        assertEquals(0, hand(9, 13).type);
        assertEquals(3, hand(9, 10, 11).type);
        assertEquals(0, hand(9, 10, 13).type);
        assertEquals(100000, hand(9, 14, 17, 21, 25).type);
        assertEquals(200000, hand(9, 17, 25, 33, 41).type);
        assertEquals(300000, hand(9, 10, 11, 13, 14).type);
        assertEquals(400000, hand(9, 10, 11, 12, 13).type);
        assertEquals(500000, hand(9, 13, 17, 21, 25).type);
        // 1 37 42 47 52 decodes to AD XD JC QH KS, so ten up to ace is expected to count as a
        // straight.
        assertEquals(100000, hand(1, 37, 42, 47, 52).type);
        assertEquals(0, hand(9, 13, 17, 21, 30).type);
    }

    @Test
    public void beatsByKindThenRankThenSuit() {
        // 10 is 3C and 9 is 3D, so clubs outrank diamonds at equal rank. Below, 8 is 2S and 4 is
        // AS, so a two beats an ace.
        assertTrue(hand(10).beats(hand(9)));
        assertFalse(hand(9).beats(hand(10)));
        assertTrue(hand(8).beats(hand(4)));
        assertTrue(hand(13, 14).beats(hand(9, 12)));
        assertFalse(hand(9, 12).beats(hand(13, 14)));
        assertTrue(hand(17, 18, 19).beats(hand(9, 10, 11)));
        assertTrue(hand(9, 17, 25, 33, 41).beats(hand(13, 18, 21, 25, 29)));
        assertFalse(hand(13, 18, 21, 25, 29).beats(hand(9, 17, 25, 33, 41)));
        assertTrue(hand(13, 18, 21, 25, 29).beats(hand(9, 14, 17, 21, 25)));
        // A pair played against a single is expected not to beat it.
        assertFalse(hand(13, 14).beats(hand(9)));
    }
}
