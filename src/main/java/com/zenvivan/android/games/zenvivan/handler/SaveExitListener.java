/*
 * Save-and-exit button listener: while the host session is active, it stores the session state,
 * with the player uuids, under the game type and then closes the activity.
 */
package com.zenvivan.android.games.zenvivan.handler;

import android.content.DialogInterface;

import com.zenvivan.android.games.zenvivan.game.HostGame;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

final class SaveExitListener implements DialogInterface.OnClickListener {
    private DisconnectDialogThread owner;
	private final HostGame session;

	SaveExitListener(DisconnectDialogThread owner, HostGame session) {
		this.owner = owner;
		this.session = session; 
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// If the session is no longer active, the click neither saves nor closes the activity.
		if(session.isActive()) {
			// The player uuids go into the state's extras so they are saved with the game.
			session.getState().namedDecks.put("uuid", session.uuids);
			ScoreStore.saveGame(owner.owner.activity, session.getGameType(), session.getState());
			owner.owner.activity.finish();
		}
	}
}
