package com.zenvivan.android.games.zenvivan.networking;

/**
 * One peer link; setListener is given the listener right after a socket is accepted.
 */
public interface ConnectionClient {
	public void setListener (ConnectionListener listener);
	public boolean sendText (String mess);
	public String getName ();
	public void setName (String name);
	public void setSeat (int seat);
	public void setUuid (String uuid);
	public String getUuid ();
	public boolean isClosed ();
	public boolean close ();
	public int getSeat ();
}
