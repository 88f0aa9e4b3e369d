package app.cards.table;

import app.cards.model.Card;
import app.cards.model.Hand;
import app.cards.model.CardUtils;
import app.cards.rules.CardRanking;

import java.io.Serializable;

/**
 * Represents the 13 card slots of a player, with their selection state.
 */
public final class Table implements Serializable {
	
	/**
	 * The cards of the table.
	 */
	private Card[] cards = new Card[13];
	
	/**
	 * The selection state of the cards.
	 */
	private SelectFlag[] flags = new SelectFlag[13];
	
	/**
	 * The hand we're currently using for our play.
	 */
	private Hand hand = new Hand();
	
	/**
	 * Creates the new table.
	 */
	public Table() {
		 
		// Instantiate the select flags.
		for (int i = 0; i < 13; i++) {
		    // Every slot gets a flag up front, because the methods below read flags[i] without
		    // null checks.
		    flags[i] = new SelectFlag();
		}
	}
	
	/**
	* Marks the table's selection as counterpart to a compared hand.
	* @param hand2 The hand to compare.
	* @param mark TRUE to mark as selected, FALSE to unmark.
	* @return Number of flags changed.
	*/
	public final int markCards(Hand hand2, boolean mark) {
		// Counts only flags actually changed, so slots already in the requested state add nothing;
		// each table slot matches at most one hand card.
		int matches = 0;
		
		//Iterate through this table's cards.
		for (int i = 0; i < 13; i++) {
			// Iterate through the compared hand's cards
			for (int j = 0; j < hand2.size(); j++) {
				
				// Compare against this hand.
				if (cards[i] != null && cards[i].getValue() == hand2.get(j).getValue()) {
					// Only mark if we have to.
					if (flags[i].getSelected() != mark) {
						flags[i].setSelected(mark);
						matches ++;
					}
					break;
				}
			}
		}
		return matches;
	}
	
	/**
	 * Returns the card corresponding to the specified index.
	 * @param index The card's index.
	 * @return The corresponding card.
	 */
	public final Card getCard(int index) { 
		return cards[index];
	}
	
	public final Card highestCard(boolean includeSelected) {
		if (includeSelected) {
			return CardRanking.findHighest(cards);
		} else {
			return CardRanking.highestCard(cards, flags);
		}
	}
	
	public final boolean containsAll(Hand hand2) {
		// Clearing first makes every matching slot count as a change, so the result is the number
		// of slots holding a value from hand2.
		clearSelection();
		int matches = markCards(hand2, true);
		return matches == hand2.size();
	}
	
	/**
	* Returns a readable representation of this table's cards.
	* @param separator Separator added after each card.
	* @return Readable String representation.
	*/
	public final String format(String separator) {
		return CardUtils.formatCards(cards, separator);  
	}
	
	public final void clear() {
		for (int i = 0; i<cards.length; i++)
		{
			cards[i] = null;
		}
	}
	
	public final void setCard(int index, Card card) {
		cards[index] = card;
	}
	
	public final void setFlag(int index, boolean value) {
		flags[index].setSelected(value);
	}
	
	public final boolean isFlagged(int index) {
		return flags[index].getSelected();
	}
	
	/**
	 * Sorts the cards of this table, moving empty slots to the end.
	 */
	public final void sortCards() {
		Card[] cards = this.cards;
		
		for (int i = 0; i < cards.length - 1; i ++) {
			// Look for smaller cards!
			for (int j = i + 1; j < cards.length; j++) {
				
				// Selection sort by value with empty slots moved to the end. Flags are not moved,
				// so a selection made before sorting now marks whatever card lands in each slot.
				if (cards[j] != null && (cards[i] == null
						|| cards[i].getValue() > cards[j].getValue())) {
					Card s = cards[i];
					cards[i] = cards[j];
					cards[j] = s;
				}
			}
		}
	}
	
	public final boolean containsCard(Card card) {
		return CardUtils.containsCard(cards, card);
	}
	
	/**
	 * Selects all cards currently present in this table.
	 */
	public final int selectAll() {
		int total = 0;
		
		for (int i = 0; i < 13; i++) {
		    if (cards[i] != null) {
		      flags[i].setSelected(true);
		      total ++;
		    }
		    else {
		      flags[i].setSelected(false);
		    }
		}
		// The shared hand is emptied along with the selection change.
		hand.clear();
		return total;
	}
	
	public final int countSelected() {
		int found = 0;
		for (int i = 0; i < 13; i ++) {
			if (flags[i].getSelected()) found ++;
		}
		return found;
	}
	
	public final int countCards() {
		int found = 0;
		for (int i = 0; i < 13; i ++) {
			if (cards[i] != null) found ++;
		}
		return found;
	}
	
	public final Hand buildHand() {
		
		hand.clear();
		// More than 5 selected cards leave the hand empty, since a Hand holds at most 5. The same
		// Hand object is returned every time, and it is not evaluated here.
		if (countSelected() <= 5) 		    {
		    	for (int i = 0; i < 13; i++) 
			    {	
			    	if (flags[i].getSelected() == true) {
			        	hand.add(this.cards[i]);
			      }
			    }
		}
	    return hand;
	}
	public final Hand getHand() {
		 return hand;
	}
	
	/**
	* Clears the current selection of cards.
	*/
	public final void clearSelection() {
		for (int i = 0; i < 13; i++) {
		    flags[i].setSelected(false);
		}
		hand.clear();
	}
	
	/**
	* Removes any present selected cards from this table.
	*/
	public final int removeSelected() {
		int removed = 0;
		
		for (int i = 0; i < 13; i++) {
		    // Selected empty slots are counted as removed too.
		    if (flags[i].getSelected()) {
		    	cards[i] = null;
		    	removed ++;
		    }                  
		}
		
		// This also empties the shared hand.
		clearSelection();
		
		return removed;
	}
}
