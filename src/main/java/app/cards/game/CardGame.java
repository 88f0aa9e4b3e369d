package app.cards.game;

import app.cards.model.Card;
import app.cards.model.Hand;
import app.cards.state.HandScorer;
import app.cards.state.PileSnapshot;
import app.cards.table.Player;

import java.io.Serializable;
import java.util.Hashtable;

/*
* Core game state: the deck, the four players, their piles and the flow of
* play (dealing, playing cards and passing).
*/
public final class CardGame implements Serializable {

    /**
     * Shared by all games and built only by the first constructor; piles copy cards out of it.
     */
    public static Card[] deck = null; // this deck is never changed.
    private Player[] players;
    private Hand[] piles;
    private PileSnapshot history; // for recording!
    private boolean needsDeal; // decide to re-shuffle/re-deal or pass on
    private boolean passed;
    private int dealCount; // how many times we've shuffled
    private Card[] cards; // random shuffle
    private Player leader; // who played the last pile
    private int points;
    public Hashtable namedDecks = new Hashtable(); // the original decks, fixed

    public CardGame() {
        if (deck == null) {
            deck = new Card[53];
            for (int i = 0; i < deck.length; i++)
                deck[i] = new Card(i);
        }

        // Maps to the shared array itself, so it always matches deck.
        namedDecks.put("AllCards", deck);

        // Per-game copy, so shuffling never reorders the shared deck.
        cards = new Card[53];
        for (int i = 0; i < deck.length; i++)
            cards[i] = deck[i];

        players = new Player[4];
        players[0] = new Player(0, "@Alice");
        players[1] = new Player(1, "@Brian");
        players[2] = new Player(2, "@Chris");
        players[3] = new Player(3, "@Doris");

        piles = new Hand[4];
        piles[0] = new Hand();
        piles[1] = new Hand();
        piles[2] = new Hand();
        piles[3] = new Hand();

        history = new PileSnapshot();
        needsDeal = true;
        passed = false;

        restart();
    }

    public static Card[] getDeck() {
        return deck;
    }

    public final int computeMove() {
        HandScorer.pickBestHand(this, history);
        return 0;
    }

    public final Player next(Player player) {
        // Seats rotate by id and wrap, so 3 is followed by 0. Ids 0 to 3 also serve as pile
        // indexes.
        return players[(player.getId() + 1) % players.length];
    }

    public final boolean passTurn(int player_id) {
        boolean changed = false;
        Player player = findPlayer(player_id);

        // Passing is allowed only for the holder of the turn who still has cards and is not the
        // leader.
        if (player != null && player.getTable().countCards() != 0 &&
                player.isActive() && leader != player) {
            player.setActive(false);
            player.setPassed(true);
            Player next = next(player);
            next.setActive(true);

            // this resets the piles for the next leader and player
            if (next == leader)
                for (int i = 0; i < piles.length; i++)
                    piles[i].clear();
            else {
                // Otherwise only the passer's and the next player's piles are cleared, so the
                // leader's pile stays the one to beat.
                piles[player_id].clear();
                piles[next.getId()].clear();
            }
            changed = true;
        }
        return changed;
    }

    public final int getDealCount() {
        return dealCount;
    }

    public final boolean playCards(int player_id) {
        boolean changed = false;
        Player player = findPlayer(player_id);

        // the player must hold the turn and still have cards. the hand must
        // be a valid one, beat the current pile unless the player leads, and
        // the opening trick must contain deck[9]

        if (player != null && player.isActive() &&
                player.getTable().countCards() > 0) {
            Hand selected = player.buildHand();

            selected.evaluate();

            // When the turn holder is the leader, any valid hand may be played.
            if (selected.type != 0 &&
                    (leader == findPlayer(findActivePlayer()) ||
                            selected.beats(getCurrentPile())
                    ) &&
                    (!isOpeningTrick() || isOpeningTrick() &&
                            selected.contains(deck[9]))) {
                // record the latest Hand (replaces the last hand)
                Hand last = piles[player_id];

                // copy the cards from the deck, the type, detail and rank
                last.clear();
                // Stores the shared deck instances of the same values, not the player's own cards.
                for (int i = 0; i < selected.size(); i++)
                    last.add(deck[selected.get(i).getValue()]);
                last.type = selected.type;
                last.detail = selected.detail;
                last.rank = selected.rank;

                // record game-wide points, too
                points += player.removeSelected();

                if (player.getTable().countCards() != 0) {
                    // the leader played again, so reset every player's flag
                    if (leader == player)
                        for (int i = 0; i < players.length; i++)
                            players[i].setPassed(false);

                    player.setActive(false);
                    Player next = next(player);
                    next.setActive(true);

                    // reset the next player's pile
                    piles[next.getId()].clear();
                } else {
                    // The player emptied their hand and keeps the turn. Only their pile survives.
                    for (int i = 0; i < players.length; i++) {
                        if (player_id != i)
                            piles[i].clear();
                        players[i].setPassed(false);
                    }
                }
                leader = findPlayer(player_id);
                // True only once the leader's hand is empty, which lets the next deal() proceed.
                needsDeal = leader.getTable().countCards() == 0;
                changed = true;
            }
        }
        return changed;
    }

    public final Player findPlayer(int id) {
        // Returns null when no id matches.
        Player player = null;

        for (int i = 0; i < players.length; i++)
            if (players[i].getId() == id) {
                player = players[i];
                break;
            }

        return player;
    }

    public final void restart() {
        dealCount = 0;
        deal();
    }

    public final boolean deal() {
        boolean okay = false;

        // A deal happens only on the first call or after a hand is emptied. Otherwise it returns
        // false and changes nothing.
        if (dealCount == 0 || needsDeal) {
            // shuffle the cards before dealing them out
            for (int i = 1; i < cards.length; i++) {
                // swap with a slot drawn from the unshuffled remainder, i to 52
                int rand = i + (int) (Math.random() * (53 - i));
                // rand is always from 1 to 52, so cards[0] never moves and is never dealt. deck[9]
                // is therefore always dealt, and a leader is always set.
                Card card = cards[rand];
                cards[rand] = cards[i];
                cards[i] = card;
            }

            // Cards are dealt round-robin from slots 1 to 52. Player 0 gets 1, 5, …, 49 and player
            // 3 gets 4, 8, …, 52.
            for (int i = 0; i < players.length; i++) {
                // initial reset
                players[i].setPassed(false);
                piles[i].clear();

                // card assignments (we'll move them in order)
                for (int pos = 0; pos < 13; pos++)
                    players[i].setCard(pos, cards[i + 1 + pos * 4]);

                players[i].sortCards();

                // on the first deal, the player holding deck[9] must play
                // the opening hand (i.e., first trick, first pile)
                if (dealCount == 0) {
                    // Turn and leader are assigned only on the first deal. Later deals keep the
                    // existing flags and leader.
                    if (players[i].hasCard(deck[9])) {
                        players[i].setActive(true);
                        leader = players[i];
                    } else
                        players[i].setActive(false);
                }
            }

            // clear the old history each time...
            if (history.primary[1] != null)
                history.primary[1].clear();

            needsDeal = false;
            passed = false;
            points = 0;
            // After the first deal this is 1, and isOpeningTrick depends on that.
            dealCount++;
            okay = true;
        }
        return okay;
    }

    public final boolean needsDeal() {
        return needsDeal;
    }

    public final Player[] getPlayers() {
        return players;
    }

    public final int findActivePlayer() {
        // Stays -1 when it is nobody's turn.
        int active = -1;

        for (int i = 0; i < players.length; i++)
            if (players[i].isActive()) {
                active = players[i].getId();
                break;
            }

        return active;
    }

    public final Hand getCurrentPile() {
        return piles[leader.getId()];
    }

    public final Hand[] getPiles() {
        return piles;
    }

    public final Player getLastPlayer() {
        return leader;
    }

    public final boolean isOpeningTrick() {
        // True on the first deal only, until any points are recorded.
        return dealCount == 1 && points == 0;
    }
}
