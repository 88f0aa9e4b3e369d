package app.cards.table;

import java.io.Serializable;

/**
 * Represents whether or not the user selected a card.
 */
public final class SelectFlag implements Serializable {
	
	/**
	* Indicates whether or not we selected the corresponding
	* card in the player's table.
	*/
	private boolean selected = false;
	
	/**
	 * Sets whether or not the corresponding card is selected.
	 * @param selected TRUE if selected. FALSE if not.
	 */
	public final void setSelected(boolean selected) { 
		// There is one flag per Table slot, matched by index. It stays with the slot, not the
		// card, when cards move or are removed.
		this.selected = selected; 
	}

	/**
	 * Returns TRUE if the card is selected, FALSE if not.
	 * @return TRUE or FALSE
	 */
	public final boolean getSelected() { 
		return selected; 
	}
}
