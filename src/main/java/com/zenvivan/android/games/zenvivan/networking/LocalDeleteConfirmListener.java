/*
 * Deletes the entry chosen in the delete dialog from the address history and from the shown list,
 * redraws the list in the container and saves what is left.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

final class LocalDeleteConfirmListener implements DialogInterface.OnClickListener {
	private LocalItemMenuClickListener owner;
	private final View view;
	private final LinearLayout container;
	
	LocalDeleteConfirmListener (LocalItemMenuClickListener owner, View view, LinearLayout container) {
		this.owner = owner;
		this.view = view;
		this.container = container;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		// The tag is removed from both lists, and saveAddresses then receives the updated history.
		owner.activity.addressHistory.remove (view.getTag ());
		owner.activity.addresses.remove (view.getTag ());
		owner.activity.showAddressList (container);
		owner.activity.saveAddresses (owner.activity.addressHistory);
	}
}
