/*
 * Applies the TCP screen's posted state changes on this handler's thread. Messages 1 and 2 wrap an
 * accepted Socket in a HostConnection, register the activity as its listener and show the player
 * list. Message 3 enters the waiting-as-host state with a key, and message 4 resets the screen to
 * its connect state. Message 5 shows a toast, and message 6 sets the address button's text.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

import java.net.Socket;

final class TCPServerMessageHandler extends Handler {

	private TCPServerConnectionActivity activity;

	TCPServerMessageHandler(TCPServerConnectionActivity parent) {
		super();
		this.activity = parent;
	}

	public final synchronized void handleMessage(Message message) {
		switch (message.what) {
		case 1:
		case 2: {
			HostConnection client = new HostConnection((Socket) message.obj);
			this.activity.connections.add(client);
			client.setListener(this.activity);
			// Message 1 marks the connection as seat 0 with the activity's own uuid; message 2
			// leaves both unset here.
			if (message.what == 1) {
				client.setSeat(0);
				client.setUuid(this.activity.uuid);
			}

			// 8 is View.GONE, 0 View.VISIBLE: the player list replaces the background image, for
			// host and guest alike.
			this.activity.backgroundView.setVisibility(View.GONE);
			this.activity.scrollView.setVisibility(View.VISIBLE);
			break;
		}
		case 3: {
			activity.setTitle(GameStateConverter.translate("等待其他裝置連線") + "...");
			this.activity.hostButton.setText(GameStateConverter.translate("停止等候"));
			this.activity.hostButton.setEnabled(true);
			this.activity.setProgressBarIndeterminateVisibility(false);
			// The key is both kept in pendingText and shown on the status line; for example, obj
			// "abc" displays "Key: abc".
			this.activity.pendingText = ((String) message.obj);
			this.activity.statusView.setText("Key: " + (String) message.obj);
			this.activity.statusView.setVisibility(View.VISIBLE);
			this.activity.scrollView.setVisibility(View.VISIBLE);
			break;
		}
		case 4: {
			this.activity.setProgressBarIndeterminateVisibility(false);
			this.activity.setTitle(GameStateConverter.translate("連接伺服器"));
			// Clearing the players and hiding the status and list returns the screen to its
			// connect state, with all three buttons enabled again.
			this.activity.playerList.removeAllViews();
			this.activity.backgroundView.setVisibility(View.VISIBLE);
			this.activity.statusView.setVisibility(View.GONE);
			this.activity.scrollView.setVisibility(View.GONE);
			this.activity.addressButton.setEnabled(true);
			this.activity.connectButton.setEnabled(true);
			this.activity.hostButton.setEnabled(true);
			this.activity.hostButton.setText(GameStateConverter.translate("主持遊戲"));
			break;
		}
		case 5: {
			Toast.makeText(this.activity, (String) message.obj, Toast.LENGTH_SHORT).show();
			break;
		}
		case 6: {
			this.activity.setProgressBarIndeterminateVisibility(false);
			this.activity.addressButton.setText((String) message.obj);
		}
		}
	}
}
