/*
 * Forwards a BluetoothConnection's posted messages to that connection's listener on this handler's
 * thread. Message 1 passes the received text as a String, and message 2 reports an event that
 * carries no data.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.os.Handler;
import android.os.Message;

final class ClientMessageHandler extends Handler {

	private BluetoothConnection client;

	ClientMessageHandler(BluetoothConnection parent) {
		super();
		this.client = parent;
	}

	public final synchronized void handleMessage(Message message) {
		switch (message.what) {
		case 1: {
			this.client.listener.onMessage(this.client, (String) message.obj);
			break;
		}
		case 2: {
			this.client.listener.onEvent(this.client);
		}
		}
	}
}
