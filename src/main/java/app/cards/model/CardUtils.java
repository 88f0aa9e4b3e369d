package app.cards.model;

/**
 * Card-related helper functions.
 */
public final class CardUtils {
	
	 /**
	 * Returns the value ("rank") of the specified card. The rank of a card
	 * is a number between 0 and 12.
	 * @param card
	 * @return Card rank.
	 */
	public static int getRank(Card card) {
	    // Values 1 to 52 give ranks 0 to 12, four values per rank; value 5 gives (5-1)/4 = 1.
	    return (card.getValue() - 1) / 4;
	  }
  
	  /**
	 * Generates the String representation of the specified card, adding
	 * the separator character after it.
	 * @param card
	 * @return String representation of the card, followed by separator.
	 */
	public static String formatCard(Card card, String separator) 
	  {
	    // A null card or a value outside the symbols array yields an empty string, without the
	    // separator.
	    return (card != null ? (card.getValue() >= 0 && card.getValue() < CardDeck.names.length ? 
	      CardDeck.names[card.getValue()] + separator : "") : "");
	  }

    /**
     * Generates the String representation for an array of cards, adding
     * the separator after each card.
     * @param cards
     * @return String representation of cards, followed by separator.
     */
	public static String formatCards(Card[] cards, String separator) 
	  {
		String cardText = "";
	    for (int i = 0; i < cards.length; i++) {
	      cardText = cardText + CardUtils.formatCard(cards[i], separator);
	    }
	    return cardText;
	  }  
	
	/**
	 * Matches by value, not by object, and stops at the first hit.
	 */
	public static boolean containsCard(Card[] cards, Card card) 
	  {
	    boolean contains = false;
	    
	    for (int i = 0; i < cards.length; i++) 
	    {
	      if (cards[i].getValue() == card.getValue()) 
	      {
	        contains = true;
	        break;
	      }
	    }
	    return contains;
	  }
	
	public static int getSortRank(Card card) 
		  {
		    int rank = (card.getValue() - 1) / 4;
		    // Ranks 0 and 1 become 13 and 14 so they sort above rank 12; the result is never 0.
		    rank += (rank < 2 ? 13 : 0);
		    return rank;
		  }

    public static int getSuit(Card card) {
        return (card.getValue() - 1) % 4;
    }
	
	public static int getOrder(Card card) {
	    int order = 0;
	    if (card != null) 
	    {
	    	int u = card.getValue();
	      // Values below 9 are moved past 52, so order runs 1 to 52 with values 1 to 8 on top:
	      // value 9 gives 1, 52 gives 44, 1 gives 45. A null card or value 0 gives 0.
	      order = (u != 0 ? ((u < 9 ? u + 52 : u) - 9) + 1 : 0);
	    }
	    return order;
	  }

}
