/*
 * Checks the game rules through CardGame. One test lets the computer play all four seats and
 * checks each play against the last pile. The other deals fixed hands through give and select and
 * checks that illegal plays and illegal passes are refused.
 */
package app.cards.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cards.model.Hand;
import app.cards.table.Player;

import org.junit.Test;

public class CardGameTest {

    /** Gives a player exactly these cards (values, 3D = 9), the other slots empty. */
    public static void give(Player p, int... values) {
        // Every one of the 13 slots is set, with null past the given values, so no earlier card
        // stays behind. The deck array is indexed by card value.
        for (int i = 0; i < 13; i++)
            p.setCard(i, i < values.length ? CardGame.getDeck()[values[i]] : null);
        p.sortCards();
        // Clears any flags left from before, so select starts from none.
        p.getTable().clearSelection();
    }

    public static void select(Player p, int... values) {
        p.getTable().clearSelection();
        // Flags every slot whose card has one of the values; values that are not in the hand flag
        // nothing.
        for (int i = 0; i < 13; i++)
            for (int v : values)
                if (p.getTable().getCard(i) != null && p.getTable().getCard(i).getValue() == v)
                    p.getTable().setFlag(i, true);
    }

    @Test
    public void fourComputerPlayersPlayARoundToItsEnd() {
        CardGame game = new CardGame();
        Hand beaten = null;
        Player leader = null;
        int turns = 0;
        // The 1000-turn cap stops the loop even if the round never ends, so the final asserts fail
        // instead of the test hanging.
        while (!game.needsDeal() && turns++ < 1000) {
            game.computeMove();
            int active = game.findActivePlayer();
            Player p = game.findPlayer(active);
            if (p.getSelectedCount() != 0) {
                Hand play = p.buildHand();
                play.evaluate();
                assertTrue(play.type != 0);
                // The first play of the deal must hold 3D (value 9). After that, a player who
                // follows someone else must beat the last pile, while one who gets the lead back
                // after the others passed may play any legal hand.
                if (turns == 1)
                    assertTrue(play.contains(CardGame.getDeck()[9]));
                else if (leader != p)
                    assertTrue(play.beats(beaten));
                assertTrue(game.playCards(active));
                beaten = game.getCurrentPile();
                leader = p;
            } else {
                assertTrue(game.passTurn(active));
            }
        }
        assertTrue(game.needsDeal());
        assertEquals(0, game.getLastPlayer().getTable().countCards());
    }

    @Test
    public void refusesPlaysAgainstTheRules() {
        CardGame game = new CardGame();
        Player a = game.findPlayer(game.findActivePlayer());
        Player b = game.next(a);
        // Decoded by value: a holds 3D 4D 4C XS, b holds 5D 5C 5H, and the others hold 8D 8C and
        // 9D 9C.
        give(a, 9, 13, 14, 40);
        give(b, 17, 18, 19);
        give(game.next(b), 29, 30);
        give(game.next(game.next(b)), 33, 34);

        select(a, 13, 14);
        assertFalse("the opening play needs the 3 of diamonds", game.playCards(a.getId()));
        assertFalse("the leader cannot pass", game.passTurn(a.getId()));
        select(a, 9);
        assertTrue(game.playCards(a.getId()));

        select(b, 17, 18);
        assertFalse("a pair does not beat a single", game.playCards(b.getId()));
        select(b, 17);
        assertTrue(game.playCards(b.getId()));
        assertTrue(game.passTurn(game.findActivePlayer()));
        assertTrue(game.passTurn(game.findActivePlayer()));
        assertEquals(a.getId(), game.findActivePlayer());
        select(a, 13);
        // After b's 5D (17) and two passes, a's 4D (13) is too low to follow, while XS (40) beats
        // 5D.
        assertFalse("4D does not beat 5D", game.playCards(a.getId()));
        select(a, 40);
        assertTrue(game.playCards(a.getId()));
    }
}
