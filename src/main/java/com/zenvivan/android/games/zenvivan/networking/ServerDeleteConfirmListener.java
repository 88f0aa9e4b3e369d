/*
 * Deletes the confirmed entry from the saved addresses and from the shown list, redraws the list
 * with fillAddressList and saves the saved addresses.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

final class ServerDeleteConfirmListener implements DialogInterface.OnClickListener {
	private DeleteButtonClickListener owner;
	private final View view;
	private final LinearLayout container;
	
	ServerDeleteConfirmListener (DeleteButtonClickListener owner, View view, LinearLayout container) {
		this.owner = owner;
		this.view = view;
		this.container = container;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		// getTag returns Object, so remove(Object) removes the entry equal to the tag rather than
		// the one at an index.
		owner.activity.savedAddresses.remove (view.getTag ());
		owner.activity.addresses.remove (view.getTag ());
		owner.activity.fillAddressList (container);
		// saveAddresses runs after the removal, so it receives the shortened list.
		owner.activity.saveAddresses (owner.activity.savedAddresses);
	}
}
