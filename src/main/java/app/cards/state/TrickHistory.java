/*
 * Collects scored candidate plays for one table and tracks the index of the highest-valued one as
 * scores arrive. A stored candidate is rebuilt as a hand by overwriting the table's selection
 * flags with the candidate's and building from them.
 */
package app.cards.state;

import app.cards.model.Hand;
import app.cards.table.Table;

import java.io.Serializable;
import java.util.Vector;

public final class TrickHistory implements Serializable {

    private Table owner;
    private Vector tricks = new Vector();
    private int bestIndex;
    private float bestValue;

    public TrickHistory(Table owner) {
        bestValue = -1;
        bestIndex = -1;
        this.owner = owner;
    }

    public final int size() {
        return tricks.size();
    }

    public final void select(int bestIndex) {
        this.bestIndex = bestIndex;
    }

    public final void add(Score score) {
        // Only a strictly greater value moves the best index, so the first of equal scores stays
        // chosen; the index is read before adding, which is the new score's position.
        if (score.value > bestValue) {
            bestValue = score.value;
            bestIndex = tricks.size();
        }
        tricks.add(score);
    }

    public final int getSelected() {
        return bestIndex;
    }

    public final Score getScore(int index) {
        return (Score) tricks.get(index);
    }

    public final Hand getHand(int index) {
        owner.clearSelection();
        Score score = getScore(index);
        // Flags the candidate's selected slots, so the built hand is the candidate's play.
        for (int i = 0; i < 13; i++)
            owner.setFlag(i, score.selected[i]);
        return owner.buildHand();
    }

    public final Table getTable() {
        return owner;
    }

    public final void clear() {
        tricks.clear();
        bestIndex = -1;
        bestValue = -1;
    }
}
