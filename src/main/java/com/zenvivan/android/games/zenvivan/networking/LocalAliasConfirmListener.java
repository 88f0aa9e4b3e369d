/*
 * Replaces one saved address entry with the IP and alias typed into the edit dialog. The entry
 * keeps its position in both the full history and the shown list. The history is then saved and
 * the list redrawn in the given container.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class LocalAliasConfirmListener implements DialogInterface.OnClickListener {
	private LocalItemLongClickListener owner;
	private final EditText aliasInput;
	private final EditText ipInput;
	private final View item;
	private final LinearLayout container;
	
	LocalAliasConfirmListener (LocalItemLongClickListener owner, EditText aliasInput, EditText ipInput, View item, LinearLayout container) {
		this.owner = owner;
		this.aliasInput = aliasInput;
		this.ipInput = ipInput;
		this.item = item;
		this.container = container;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		// Entries are stored as ip;alias and read back by splitting on ';', so separators are
		// stripped from both fields before they are joined.
		String alias = aliasInput.getText ().toString ().trim ().replace (",", "").replace (";", "");
		String ip = ipInput.getText ().toString ().trim ().replace (",", "").replace (";", "");
		String old = (String) owner.activity.addresses.elementAt ((Integer)item.getTag ());
		owner.activity.addresses.remove (old);
		// The index is taken before the removal, so the new entry lands in the old slot: editing
		// q;b in [p;a, q;b, r] gives [p;a, ip;alias, r].
		int index = owner.activity.addressHistory.indexOf (old);
		owner.activity.addressHistory.remove (old);
		owner.activity.addressHistory.insertElementAt (ip + ";" + alias, index);
		// The tag position is reused in the shown list, and the value is the one just inserted
		// into the history, so both lists hold the same string.
		owner.activity.addresses.insertElementAt (owner.activity.addressHistory.elementAt (index), (Integer)item.getTag ());
		dialog.dismiss ();
		owner.activity.saveAddresses (owner.activity.addressHistory);
		owner.activity.showAddressList (container);
	}
}
