package app.cards.model;

import java.io.Serializable;

/**
 * Represents a single card.
 */
public final class Card implements Serializable {
	
	/**
	 * The card's value represents its index in the card symbols
	 * array.
	 */
	private int value;
	
	/**
	 * Initializes this card with the specified value.
	 * @param value
	 */
	public Card(int value) {
		// Not range-checked; CardUtils expects 1 to 52, and getOrder treats 0 like a null card.
		this.value = value;
	}
	
	/** Returns the card's value. */
	public final int getValue() { 
		return value; 
	}

}
