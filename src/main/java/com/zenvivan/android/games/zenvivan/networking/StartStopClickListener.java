/*
 * Picks one of two dialogs from the activity's connections list. If it holds at least one entry,
 * the tap asks for a translated yes/no confirmation, with yes going to ServerQuitConfirmListener
 * and no to ServerCancelIgnoreListener. If the list is empty, the tap shows a single-line text
 * field in a padded layout. Its OK button hands the field to ServerPasswordConfirmListener and its
 * cancel button goes to ServerPasswordIgnoreListener.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class StartStopClickListener implements OnClickListener {

	/**
	 * Package-visible so the four dialog listeners built from this object can reach the activity.
	 */
	final TCPServerConnectionActivity activity;

	StartStopClickListener(TCPServerConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// The choice rests only on the current size: one or more entries gives the confirmation,
		// zero gives the text prompt.
		if (activity.connections.size() > 0) {
			final AlertDialog.Builder adb = new AlertDialog.Builder(activity);
			adb.setMessage(GameStateConverter.translate("停止等候") + "?");
			adb.setPositiveButton(GameStateConverter.translate("是"),
					new ServerQuitConfirmListener(this));
			adb.setNegativeButton(GameStateConverter.translate("否"),
					new ServerCancelIgnoreListener(this));
			adb.create().show();
		} else {
			final AlertDialog.Builder adb = new AlertDialog.Builder(activity);
			adb.setTitle(GameStateConverter.translate("設立遊戲密碼(可留空)"));
			// The field is passed to the confirm listener, which reads its text when OK is
			// pressed, not now.
			final EditText password = new EditText(activity);
			password.setSingleLine();
			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			password.setLayoutParams(params);
			final LinearLayout layout = new LinearLayout(activity);
			layout.setPadding(5, 2, 5, 2);
			layout.addView(password);
			adb.setView(layout);
			adb.setPositiveButton(GameStateConverter.translate("好"),
					new ServerPasswordConfirmListener(this, password));
			adb.setNegativeButton(GameStateConverter.translate("取消"),
					new ServerPasswordIgnoreListener(this));
			adb.create().show();

		}
	}
}
