/*
 * Saves the edited address and alias from the alias dialog. Commas and semicolons are stripped
 * from both fields. The entry is then rewritten as "ip;alias" at the same positions in
 * savedAddresses and in the displayed addresses list. Finally, the saved list is persisted and the
 * dialog's list is redrawn.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class SaveAliasClickListener implements DialogInterface.OnClickListener {

	private final EditText aliasInput;
	private final EditText ipInput;
	private final View item;
	private final LinearLayout list;
	private ServerItemLongClickListener owner;

	SaveAliasClickListener(ServerItemLongClickListener parent,
			EditText aliasInput, EditText ipInput, View item, LinearLayout list) {
		this.owner = parent;
		this.aliasInput = aliasInput;
		this.ipInput = ipInput;
		this.item = item;
		this.list = list;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Stripping keeps ";", the ip/alias separator, and "," out of the stored text; for
		// example, " my,home " becomes "myhome".
		String alias = this.aliasInput.getText().toString().trim()
				.replace(",", "").replace(";", "");
		String ip = this.ipInput.getText().toString().trim().replace(",", "")
				.replace(";", "");
		// The row's Integer tag is its index in addresses.
		String item = (String) this.owner.activity.addresses
				.elementAt((int) (Integer) this.item.getTag());
		this.owner.activity.addresses.remove(item);
		int idx = this.owner.activity.savedAddresses.indexOf(item);
		this.owner.activity.savedAddresses.remove(item);
		this.owner.activity.savedAddresses.insertElementAt(ip + ";" + alias,
				idx);
		this.owner.activity.addresses.insertElementAt(
				this.owner.activity.savedAddresses.elementAt(idx),
				(int) (Integer) this.item.getTag());
		dialog.dismiss();
		this.owner.activity.saveAddresses(this.owner.activity.savedAddresses);
		this.owner.activity.fillAddressList(this.list);
	}
}
