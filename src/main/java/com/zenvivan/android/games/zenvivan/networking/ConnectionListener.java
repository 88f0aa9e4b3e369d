/*
 * Callbacks for a connection: one receives a text line, the other an event.
 */
package com.zenvivan.android.games.zenvivan.networking;

public interface ConnectionListener {
	void onMessage(ConnectionClient client, String text);

	void onEvent(ConnectionClient client);
}
