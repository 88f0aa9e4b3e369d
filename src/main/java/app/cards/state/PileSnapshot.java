package app.cards.state;

import app.cards.model.Hand;

import java.io.Serializable;

/*
* Recorded hands: a primary and a backup array, one entry per HandScorer slot.
**/
public final class PileSnapshot implements Serializable {
    public Hand[] primary;
    public Hand[] backup;

    public PileSnapshot() {
        // Both arrays are sized so that index SLOT_FIFTH is valid, and every entry starts null.
        primary = new Hand[((HandScorer.SLOT_FIFTH + 1))];
        backup = new Hand[((HandScorer.SLOT_FIFTH + 1))];
    }
}
