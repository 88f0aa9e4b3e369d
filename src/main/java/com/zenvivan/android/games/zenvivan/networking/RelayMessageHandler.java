/*
 * Passes a TcpConnection's posted messages back to that connection on this handler's thread.
 * Message 1 calls notifyMessage with the received String, and message 2 calls notifyEvent.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.os.Handler;
import android.os.Message;

final class RelayMessageHandler extends Handler {

	private TcpConnection relay;

	RelayMessageHandler(TcpConnection parent) {
		super();
		this.relay = parent;
	}

	public final synchronized void handleMessage(Message message) {
		switch (message.what) {
		case 1: {
			this.relay.notifyMessage(this.relay, (String) message.obj);
			break;
		}
		case 2: {
			this.relay.notifyEvent(this.relay);
		}
		}
	}
}
