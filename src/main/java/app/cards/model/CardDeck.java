/*
 * Builds the card-name table once, at class load, so that index v holds the two-letter name of
 * card v.
 */
package app.cards.model;

/**
 * The names of the cards, indexed by card value: rank letter (A, 2..9, X for ten, J, Q, K) and
 * suit letter (D, C, H, S). Value 0 is never dealt and has no name.
 */
public final class CardDeck {

    public static final String[] names = new String[53];

    static {
        names[0] = "";
        // Rank is (v-1)/4 and suit is (v-1)%4. For v = 9 that gives rank 2 and suit 0, which is
        // "3D"; v = 52 gives "KS".
        for (int v = 1; v <= 52; v++)
            names[v] = "A23456789XJQK".charAt((v - 1) / 4) + "" + "DCHS".charAt((v - 1) % 4);
    }
}
