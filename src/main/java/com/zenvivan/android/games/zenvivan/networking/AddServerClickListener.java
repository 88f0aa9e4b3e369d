/*
 * Builds and shows the server-address dialog when its view is clicked. The dialog holds a
 * scrollable list, which the activity fills with addresses, above a one-line text field. OK posts
 * the typed text to the activity through SendServerInputClickListener, and Cancel only closes the
 * dialog. The created dialog is stored in the activity's dialog field so that other listeners can
 * dismiss it later.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class AddServerClickListener implements View.OnClickListener {

	/**
	 * Package-visible so the dialog's button listeners can reach the activity through this
	 * listener.
	 */
	final TCPServerConnectionActivity activity;

	AddServerClickListener(TCPServerConnectionActivity parent) {
		this.activity = parent;
	}

	public final void onClick(View v) {
		AlertDialog.Builder bldr = new AlertDialog.Builder(this.activity);
		bldr.setTitle(GameStateConverter.translate("伺服器"));
		LinearLayout layout = new LinearLayout(this.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 2, 5, 2);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		LinearLayout scrollList = new LinearLayout(this.activity);
		scrollList.setOrientation(LinearLayout.VERTICAL);
		scrollList.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		ScrollView sv = new ScrollView(this.activity);
		sv.addView(scrollList);
		// Weight 1 lets the scroll area take the spare height in the vertical layout, leaving room
		// for the input row below it.
		sv.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1f));
		this.activity.fillAddressList(scrollList);
		layout.addView(sv);
		EditText input = new EditText(this.activity);
		input.setSingleLine();
		input.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		layout.addView(input);
		bldr.setView(layout);
		bldr.setPositiveButton(GameStateConverter.translate("好"),
				new SendServerInputClickListener(this, input));
		bldr.setNegativeButton(GameStateConverter.translate("取消"),
				new CancelDialogListener(this));
		this.activity.dialog = bldr.create();
		this.activity.dialog.show();
	}
}
