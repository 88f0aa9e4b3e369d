package app.cards.model;

import app.cards.rules.CardRanking;

import java.io.Serializable;
import java.util.Vector;

/**
 * Represents a selection of up to 5 cards and provides functions
 * to order, validate, and describe the selection.
 */
public final class Hand implements Serializable {
	
	// Stores selected cards as a vector, so that we can easily add and remove
	// cards from this vector.
  	private Vector cards = new Vector();
	
	// Results of determining the "type" of this hand, if any.
	public int type = 0;
	/**
	 * Bitmask of ranks, set only for five-card hands of consecutive ranks or one suit; beats
	 * compares it after type.
	 */
	public int detail = 0;
	
	// Ranking value used to compare hands of the same type and detail.
	public int rank = 0;
  
  /**
   * The array follows the vector's order, which add keeps ascending by value.
   */
  private Card[] toCardArray() {
	  return (Card[]) cards.toArray(new Card[cards.size()]);
  }
  
  // Constructor
  public Hand() {}
  
  // Returns a card from this hand, specified by its index.
  public final Card get(int i) {
    // i must be below size().
    return (Card) cards.get(i);
  }
  
  /**
   * Returns this hand as a string.
   */
  public final String describe(String separator) {
    return CardUtils.formatCards(toCardArray(), separator);
  }
  
  /**
   * Determines the type (single, pair, three of a kind, five-card combination)
   * of this hand.
   */
  public final void evaluate() {
    // Types are 1, 2 or 3 for one, two or three cards of one rank; 100000 for consecutive ranks,
    // 200000 for one suit, 500000 for both, 300000 for three plus two and 400000 for four plus
    // one. 0 means no valid type. beats compares type first, so these numbers set precedence.
    type = 0;
    detail = 0;
    
    boolean check = false;
    
    // Compute the ranking of the highest card, we'll use this value (as well as "rank" value)
    // if the hand matches.
    int t = CardRanking.highestRank(toCardArray());
    
    switch (cards.size()) {
    case 1: {
      type = 1;
      rank = t;
      break;
    }
    
    case 2: {  // Ignore invalid pairs.
      if (cards.size() == 2) {
        Card[] cards = toCardArray();
        check = (CardUtils.getRank(cards[0]) == CardUtils.getRank(cards[1]));
      }
      if (check) {
        type = 2;
        rank = t;
      }
      break;
    }
    
    case 3: {  // Ignore invalid triples.
      if (cards.size() == 3) {
        Card[] cards = toCardArray();
        check = CardUtils.getRank(cards[0]) == CardUtils.getRank(cards[1]) &&
                    CardUtils.getRank(cards[1]) == CardUtils.getRank(cards[2]);
      }
      if (check) {
        type = 3;
        rank = t;
      }
      break;
    }
    
    case 5: {  // Determine five cards of consecutive ranks.
      check = false;
      
      if (cards.size() == 5) {
        Card[] cards = toCardArray();
        int a = CardUtils.getRank(cards[0]), b = CardUtils.getRank(cards[1]);
      
        // Cards arrive sorted by value, so a rank-0 card comes first; if rank 9 follows, it counts
        // as rank 8, so ranks 0, 9, 10, 11, 12 pass.
        if (a == 0 && (b == 9 || b == 1)) {
          a = b - 1;
        }
      
        // Any repeated rank breaks a difference of 1, so the check fails.
        if (b - a == 1 &&
             CardUtils.getRank(cards[2]) - b == 1 &&
             CardUtils.getRank(cards[3]) - CardUtils.getRank(cards[2]) == 1 &&
             CardUtils.getRank(cards[4]) - CardUtils.getRank(cards[3]) == 1) {
          check = true;
        }
      }
      if (check) {
        type = 100000;
      }
      
      check = false;
      
      // Determine five cards of the same suit.
      if (cards.size() == 5) {
        Card[] cards = toCardArray();
        check = CardUtils.getSuit(cards[0]) == CardUtils.getSuit(cards[1])
            && CardUtils.getSuit(cards[1]) == CardUtils.getSuit(cards[2])
            && CardUtils.getSuit(cards[2]) == CardUtils.getSuit(cards[3])
            && CardUtils.getSuit(cards[3]) == CardUtils.getSuit(cards[4]);
      }
      if (check) {
    	  // A hand that is both consecutive and of one suit gets 500000.
    	  if(type == 100000)
    		  type = 500000;
    	  else 
    		  type = 200000;
      }
      
      // Three plus two and four plus one are only checked when neither of the above matched.
      if (type != 100000
    		  && type != 200000
    		  && type != 500000) {
    	  
    	  if (type == 0) {
    		  
    		  // Determine 3 + 2 cards of the same rank.
    		  int fullHouse = 0;
              if (cards.size() == 5) {
                Card[] cards = toCardArray();
                
                // curr and count3 hold the first and second sort rank seen. 0 means unset, which
                // works because getSortRank never returns 0. lastOne and lastTwo keep the first
                // card of each group.
                int curr = 0;

                Card lastOne = null;
                Card lastTwo = null;
                
                int count1 = 0;   
                int count2 = 0;
                int count3 = 0;
                
                // Set when a third rank shows up.
                boolean mixed = false;
                
                // The local array shadows the field; this.cards here is the vector.
                for (int i = 0; i < this.cards.size(); i ++) {
                	
                	int e = CardUtils.getSortRank(cards[i]);
                	if (e == curr || curr == 0) {
                		count1 ++;
                		if (lastOne == null) {
                			lastOne = cards[i];
                			curr = e;
                		}
                		else 
                			curr = e;
                	}
                	else {
                		if (e == count3 || count3 == 0) {
                			count2 ++;
                			if (lastTwo == null) {
                				lastTwo = cards[i];
                				count3 = e;
                			}
                			else 
                				count3 = e;
                		}
                		else {
                			// A third distinct rank rules out both three plus two and four plus
                			// one.
                			mixed = true;
                			break;
                		}
                	}
                }
                
                if (!mixed) {
                	// Score is the triple's sort rank times 100, plus 52 minus the order of the
                	// pair's first card. A triple of sort rank 5 with pair card value 29 (order
                	// 21) gives 500 + 31 = 531. Sort ranks start at 2, so a match scores at least
                	// 200 and 0 means no match.
                	if (count1 == 3) 
                		fullHouse = 52 - CardUtils.getOrder(lastTwo) + curr * 100;
                	else if (count2 == 3) 
                		fullHouse = count3 * 100 + (52 - CardUtils.getOrder(lastOne));
                }
              }
              if (fullHouse != 0) {
            	  type = 300000;
            	  rank = fullHouse;
              }
              else {
            	// Determine 4 + 1 cards of the same rank.
            	  int fourOfAKind = 0;
                  if (cards.size() == 5) {
                    Card[] cards = toCardArray();
                    
                    int curr = 0;

                    Card lastOne = null;
                    Card lastTwo = null;
                    
                    int count1 = 0;   
                    int count2 = 0;
                    int count3 = 0;
                    
                    // Set when a third rank shows up.
                    boolean mixed = false;
                    
                    for (int i = 0; i < this.cards.size(); i ++) {
                    	
                    	int e = CardUtils.getSortRank(cards[i]);
                    	if (e == curr || curr == 0) {
                    		count1 ++;
                    		if (lastOne == null) {
                    			lastOne = cards[i];
                    			curr = e;
                    		}
                    		else 
                    			curr = e;
                    	}
                    	else {
                    		if (e == count3 || count3 == 0) {
                    			count2 ++;
                    			if (lastTwo == null) {
                    				lastTwo = cards[i];
                    				count3 = e;
                    			}
                    			else 
                    				count3 = e;
                    		}
                    		else {
                    			mixed = true;
                    			break;
                    		}
                    	}
                    }
                    
                    if (!mixed) {
                    	// Same scoring, using the four-card rank times 100 and the single card's
                    	// order.
                    	if (count1 == 4) 
                    		fourOfAKind = curr * 100 + (52 - CardUtils.getOrder(lastTwo));
                    	else if (count2 == 4) 
                    		fourOfAKind = count3 * 100 + (52 - CardUtils.getOrder(lastOne));
                    }
                  }
                  
                  if (fourOfAKind != 0) {
                	  type = 400000;
                	  rank = fourOfAKind;
                  }
              }
    		  
    	  }
      }
      else {
        // Save the ranks of the cards in this hand as bits, they are useful later for scoring tie-breaks.
        Card[] cards = toCardArray();
        // Bits 2 to 12 stand for ranks 2 to 12; ranks 0 and 1 use bits 13 and 14, matching
        // getSortRank.
        for (int i = 0; i < cards.length; i++)
        {
          switch (CardUtils.getRank(cards[i]))
          {
          case 0:
            detail = detail | (1 << 13);
            break;
          case 1:
            detail = detail | (1 << 14);
            break;
          case 2:
            detail = detail | (1 << 2);
            break;
          case 3:
            detail = detail | (1 << 3);
            break;
          case 4:
            detail = detail | (1 << 4);
            break;
          case 5:
            detail = detail | (1 << 5);
            break;
          case 6:
            detail = detail | (1 << 6);
            break;
          case 7:
            detail = detail | (1 << 7);
            break;
          case 8:
            detail = detail | (1 << 8);
            break;
          case 9:
            detail = detail | (1 << 9);
            break;
          case 10:
            detail = detail | (1 << 10);
            break;
          case 11:
            detail = detail | (1 << 11);
            break;
          case 12:
            detail = detail | (1 << 12);
            break;
          }
        }
        rank = t;
      }
      break;
    }
    
    default: {
      break;
    }
    
    }
  }
  
  /**
   * Compares values position by position. add keeps both hands sorted, so equal card sets
   * match whatever order they were added in.
   */
  public final boolean matches(Hand hand2) {
    boolean checkA = false;
    
    if (hand2.cards.size() == this.cards.size()) {
      checkA = true;
      for (int i=0; i < hand2.cards.size(); i++) {
        if (this.get(i).getValue() != hand2.get(i).getValue()) {
          checkA = false;
          break;
        }
      }
    }
    return checkA;
  }
  
  public final boolean contains(Card card) {
    return CardUtils.containsCard(toCardArray(), card);
  }
  
  /**
   * Returns the highest card held in this hand.
   */
  public final Card highestCard() {
    return CardRanking.findHighest(toCardArray());
  }
  
  /**
   * Only hands of equal size can beat each other; a tie on type, detail and rank does not beat.
   */
  public final boolean beats(Hand hand2) {
    boolean beats = false;
    
    if (this.cards.size() == hand2.cards.size()) {
      beats = this.type > hand2.type || (this.type == hand2.type
          && (this.detail > hand2.detail || (this.detail == hand2.detail
              && this.rank > hand2.rank)));
    }
    return beats;
  }
  
  public final boolean add(Card card) {
    
    // A hand already holding 5 cards rejects the card and returns false.
    boolean check = cards.size() >= 5;
    
    if (check == false) {
      
      int i = 0;
      
      // Inserts before the first larger value, keeping the vector ascending; equal values go after
      // existing ones, and duplicates are accepted.
      while ( i < cards.size()) {
        if(card.getValue() < ((Card)cards.get(i)).getValue())
          break;
        i++;
      }
      cards.add(i, card);
    }
    
    return !check;
  }
  
  public final int size() {
    return cards.size();
  }
  
  public final void clear() {
    cards.clear();
    this.type = 0;
    this.detail = 0;
  }

}
