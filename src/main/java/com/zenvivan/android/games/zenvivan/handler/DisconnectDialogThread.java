/*
 * Builds and shows the dialog used when a hosted connection drops. It always has an exit button,
 * and where allowed a save-and-exit button bound to the host session.
 */
package com.zenvivan.android.games.zenvivan.handler;

import android.app.AlertDialog;

import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.game.Game;
import com.zenvivan.android.games.zenvivan.game.HostGame;

final class DisconnectDialogThread extends Thread {
	/**
	 * Package-visible so the button listeners can reach the handler's activity through
	 * owner.owner.
	 */
	final ConnectionHandler owner;
	private final HostGame session;
	
	DisconnectDialogThread(ConnectionHandler owner, HostGame session) {
		this.owner = owner;
		this.session = session;
	}
	
	@Override
	public final void run() {
		boolean saved = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		builder.setMessage(GameStateConverter.translate("連線中斷，遊戲結束"));
		
		// Saving is offered only when Game.localSeat is 0 and no seat uuid is empty; the exit button
		// is always added.
		if (Game.localSeat == 0) {
			saved = true;
			// A single empty uuid is enough to withhold the save button, while an empty array
			// leaves it offered.
			String[] uuids = session.uuids; 
			for(int i = 0; i < uuids.length; i ++) {
				if("".equals(uuids[i])) {
					saved = false;
					break;
				}
			}
			if (saved) {
				builder.setPositiveButton(GameStateConverter.translate("儲存及離開"), new SaveExitListener(this, session));
			}
		}
		
		builder.setNegativeButton(GameStateConverter.translate("離開"), new ExitListener(this))
			.create().show();
	}
}
