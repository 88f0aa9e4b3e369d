package com.zenvivan.android.games.zenvivan.networking;

/**
 * One peer link; send is given the listener right after a socket is accepted.
 */
public interface ConnectionClient {
	public void send (ConnectionListener out);
	public boolean sendText (String mess);
	public String getAddress ();
	public void setName (String name);
	public void setState (int state);
	public void setPassword (String password);
	public String getPassword ();
	public boolean isServer ();
	public boolean isConnected ();
	public int getId ();
}
