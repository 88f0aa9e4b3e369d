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
	
	/** User's declaring state. */
	private boolean declared = false;
	
	/** User's playing state. */
	private boolean playing = false;
	
	/** Position in the table. */
	private int seat;
	
	  /** User's scoring information. */
	  private int points;
	  /**
	   * These are plain counters with no range checks, changed only through their setters.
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
	
	public final int getSeat() { 
		return seat; 
	}
	
	public final void setSeat(int seat) { 
		this.seat = seat; 
	}
	
	public final void setCard(int index, Card card) { 
		table.setCard(index, card); 
	}
	
	public final void setName(String name) { 
		this.name = name; 
	}
	
	/**
	 * Declaring also stops play, which empties the table's hand; undeclaring leaves playing as it
	 * is.
	 */
	public final void setDeclared(boolean declared) { 
		// A declared player stops playing.
		if (declared)
			setPlaying(false);
		this.declared = declared; 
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
	public final void setPlaying(boolean playing) {
		// Reset our hand when no longer playing.
		if (playing == false)
			table.getHand().clear();
		this.playing = playing; 
	}
	
	public final void setPoints(int points) {
		this.points = points;
	}
	
	public final int getRounds() {
		return rounds;
	}
	
	public final void setRounds(int rounds) {
		this.rounds = rounds;
	}
	
	public final int getWins() {
		return wins;
	}
	
	public final void setWins(int wins) {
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
	
	public final boolean isDeclared() {
		return this.declared;
	}
	
	public final boolean isPlaying() {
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
