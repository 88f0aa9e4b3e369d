/*
 * Opens an edit dialog on a long press of an address row. The row's Integer tag indexes addresses,
 * and the entry is split on ";" into an ip and an optional alias. Both values fill the fields of
 * the inflated ip_alias layout. OK saves through SaveAliasClickListener, which also gets the row
 * and the list to redraw; Cancel dismisses the dialog.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.R;

final class ServerItemLongClickListener implements View.OnLongClickListener {

	private final LinearLayout list;

	/**
	 * Package-visible so that SaveAliasClickListener can reach addresses and savedAddresses.
	 */
	final TCPServerConnectionActivity activity;

	ServerItemLongClickListener(TCPServerConnectionActivity parent,
			LinearLayout list) {
		this.activity = parent;
		this.list = list;
	}

	public final boolean onLongClick(View v) {
		String entry = (String) this.activity.addresses
				.elementAt((int) (Integer) v.getTag());
		// "pc;home" gives ["pc", "home"]; an entry without ";" gives a single element, so the
		// alias field stays empty.
		String[] strs = entry.split(";");
		AlertDialog.Builder bldr = new AlertDialog.Builder(this.activity);
		bldr.setTitle(GameStateConverter.translate("設定連線"));
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ip_alias,
				null);
		((TextView) layout.findViewById(R.id.label_alias))
				.setText(GameStateConverter.translate("別名"));
		((TextView) layout.findViewById(R.id.label_ip))
				.setText(GameStateConverter.translate("IP地址"));
		EditText aliasInput = (EditText) layout.findViewById(R.id.text_alias);
		EditText ipInput = (EditText) layout.findViewById(R.id.text_ip);
		ipInput.setText(strs[0]);
		bldr.setView(layout);
		if (strs.length > 1) {
			aliasInput.setText(strs[1]);
		}

		bldr.setPositiveButton(GameStateConverter.translate("好"),
				new SaveAliasClickListener(this, aliasInput, ipInput, v,
						this.list));
		bldr.setNegativeButton(GameStateConverter.translate("取消"),
				new DismissDialogListener(this));
		bldr.show();
		// The long press is consumed, so the row's click does not also run.
		return true;
	}
}
