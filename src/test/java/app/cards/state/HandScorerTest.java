/*
 * Deals fixed hands and checks which triple and which five-card straight HandScorer.pickBestHand
 * stores in a PileSnapshot.
 */
package app.cards.state;

import static org.junit.Assert.assertEquals;

import app.cards.game.CardGame;
import app.cards.game.CardGameTest;
import app.cards.table.Player;

import org.junit.Test;

public class HandScorerTest {

    @Test
    public void computerFindsTheTripleAndStraightInAHand() {
        CardGame game = new CardGame();
        Player a = game.findPlayer(game.findActivePlayer());
        Player b = game.next(a);
        // These values decode to 3D 5D 5C 5H JS.
        CardGameTest.give(a, 9, 17, 18, 19, 44);
        // These decode to 8C 9C XH JD QD QS; the expected straight takes QS rather than QD.
        CardGameTest.give(b, 30, 34, 39, 41, 45, 48);
        CardGameTest.give(game.next(b), 2, 3);
        CardGameTest.give(game.next(game.next(b)), 6, 7);

        PileSnapshot best = new PileSnapshot();
        HandScorer.pickBestHand(game, best);

        assertEquals(3, best.primary[3].type);
        assertEquals("5D.5C.5H.", best.primary[3].describe("."));
        assertEquals(100000, best.primary[HandScorer.SLOT_FIFTH].type);
        assertEquals("8C.9C.XH.JD.QS.", best.primary[HandScorer.SLOT_FIFTH].describe("."));
    }
}
