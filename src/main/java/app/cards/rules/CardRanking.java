/*
 * Scans a card array for the card with the greatest CardUtils order, skipping null slots and, when
 * flags are given, any card whose flag is selected; each public method delegates to the same
 * private scan.
 */
package app.cards.rules;

import app.cards.model.Card;
import app.cards.model.CardUtils;
import app.cards.table.SelectFlag;

/**
 * CardRanking - finds the highest-ranked card among a set of cards,
 * optionally skipping those whose flag is selected.
**/
public final class CardRanking {

    public CardRanking() {
    }

    public static int highestRank(Card[] cards) {
        return CardUtils.getOrder(findHighestCard(cards, null));
    }

    public static Card highestCard(Card[] cards, SelectFlag[] flags) {
        return findHighestCard(cards, flags);
    }

    public static Card findHighest(Card[] pile) {
        return findHighestCard(pile, null);
    }

    private static Card findHighestCard(Card[] cards, SelectFlag[] filter) {
        Card highest = null;

        // The strict comparison keeps the earliest card on ties, and each flag is read at the same
        // index as its card.
        for (int i = 0; i < cards.length; i++)
            if (cards[i] != null && (filter == null || !filter[i].getSelected()))
                if (CardUtils.getOrder(cards[i]) > CardUtils.getOrder(highest))
                    highest = cards[i];

        return highest;
    }
}
