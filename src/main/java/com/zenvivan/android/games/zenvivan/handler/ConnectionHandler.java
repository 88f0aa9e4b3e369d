/*
 * Maps result codes from a connected game onto the table controller, with a round limit fixed at
 * construction. Code 0 starts the next game, or on the final round opens a message box carrying
 * the serialized, Base64-encoded game state. Code 1 schedules the disconnect dialog, and code 4
 * notifies the host session and closes the activity. Any other code is ignored.
 */
package com.zenvivan.android.games.zenvivan.handler;

import android.content.Intent;
import android.os.Bundle;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.TableView;
import com.zenvivan.android.games.zenvivan.game.HostGame;
import com.zenvivan.android.games.zenvivan.networking.ConnectionClient;
import com.zenvivan.android.games.zenvivan.ui.subview.MessageBoxActivity;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

public final class ConnectionHandler extends BaseHandler implements ResultHandler {
	private int rounds;
	
	public ConnectionHandler(Big2ViewActivity activity,int rounds) {
		super(activity);
		this.rounds = rounds;
	}
	
	@Override
	public final int getRoundLimit() {
		return rounds;
	}
	
	@Override
	public final void setController(TableView controller) {
		this.controller = controller;
	}

	@Override
	public final void handleResult(int resultCode, Bundle options) {
		switch (resultCode) {
			case 0:
				if (!controller.isFinalRound()) {
					controller.startNewGame();
				} else {
					Intent intent = new Intent(activity, MessageBoxActivity.class);
					intent.putExtra("game_info", Base64Codec.encode(ImageLoader.serialize(controller.getGameState())));
					intent.putExtra("type", 0);
					activity.startActivityForResult(intent, 5);
					activity.overridePendingTransition(R.anim.zoom_enter, 0);
				}
				break;
			case 1:
				if (!controller.isFinalRound() && controller.getSession() instanceof HostGame) {
					HostGame session = (HostGame) controller.getSession();
					// The dialog thread's run is handed to controller.post rather than started as
					// a thread, and only for a host session that is not on its final round.
					controller.post(new DisconnectDialogThread(this, session));
				}
				break;
			case 4:
				((HostGame) controller.getSession()).onEvent((ConnectionClient) null);
				activity.finish();
				break;
		}	
	}
	
}
