package app.cards.table;

import app.cards.model.Card;
import app.cards.model.Hand;

import java.io.Serializable;

/**
 * Represents a user playing the game.
 */
public final class Player implements Serializable {
	
	/** Unique identifier. */
	private int id;
	
	/** User's name. */
	private String name;
	
	/** User's cards for a game. */
	private Table table = new Table();
	
	/** Whether it is this user's turn. */
	private boolean declared = false;
	
	/** Whether this user passed. */
	private boolean playing = false;
	
	/** The money won or lost in the last round. */
	private int seat;
	
	  /** User's scoring information. */
	  private int points;
	  /**
	   * The rounds played and the rounds won: plain counters with no range checks, changed only
	   * through their setters.
	   */
	  private int wins;
	  private int rounds;
	
	/**
	* Constructor. Specifies a name and ID for this player.
	* @param name
	*/
	public Player(int id, String name) {
		// id has no setter, so it stays fixed for this player.
		this.id = id;
		this.name = name;
	}
	
	public final int getRoundMoney() { 
		return seat; 
	}
	
	public final void setRoundMoney(int seat) { 
		this.seat = seat; 
	}
	
	public final void setCard(int index, Card card) { 
		table.setCard(index, card); 
	}
	
	public final void setName(String name) { 
		this.name = name; 
	}
	
	/**
	 * Taking the turn also clears the pass, which empties the table's hand; giving it up leaves the
	 * pass as it is.
	 */
	public final void setActive(boolean active) { 
		// A player who takes the turn has not passed.
		if (active)
			setPassed(false);
		this.declared = active; 
	}
	
	public final boolean hasCard(Card card) { 
		return table.containsCard(card); 
	}
	
	public final int getPoints() {
		return points;
	}
	
	/**
	 * Only the hand is cleared; the table's selection flags keep their state.
	 */
	public final void setPassed(boolean passed) {
		// Reset our hand when the pass is cleared.
		if (passed == false)
			table.getHand().clear();
		this.playing = passed; 
	}
	
	public final void setPoints(int points) {
		this.points = points;
	}
	
	public final int getRoundsWon() {
		return rounds;
	}
	
	public final void setRoundsWon(int rounds) {
		this.rounds = rounds;
	}
	
	public final int getRoundsPlayed() {
		return wins;
	}
	
	public final void setRoundsPlayed(int wins) {
		this.wins = wins;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final Table getTable() {
		return this.table;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final boolean isActive() {
		return this.declared;
	}
	
	public final boolean isPassed() {
		return this.playing;
	}
	
    /**
     * Returns the table's shared Hand, rebuilt from the current selection.
     */
    public final Hand buildHand() {
		return table.buildHand();
	}
    
    public final int removeSelected() {
		return table.removeSelected();
	}
    
    public final void sortCards() {
		table.sortCards();
	}
    
    public final int getSelectedCount() {
    	return table.countSelected();
    }
}
