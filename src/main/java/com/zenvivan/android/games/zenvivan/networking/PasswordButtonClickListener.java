/*
 * On tap, builds a dialog with a single-line text field for a game key. The field sits inside a
 * padded LinearLayout. The positive button hands the field to SetPasswordClickListener, which
 * reads its text only then and passes it to the activity's connectTo. The negative button does
 * nothing, so cancelling makes no connection.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class PasswordButtonClickListener implements OnClickListener {

	/**
	 * SetPasswordClickListener reads this as owner.activity to call connectTo.
	 */
	final TCPServerConnectionActivity activity;

	PasswordButtonClickListener(TCPServerConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(GameStateConverter.translate("請輸入Game Key"));
		final EditText password = new EditText(activity);
		password.setSingleLine();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		password.setLayoutParams(params);
		final LinearLayout layout = new LinearLayout(activity);
		// Padding in pixels (5 left and right, 2 top and bottom) keeps the field off the dialog
		// edges.
		layout.setPadding(5, 2, 5, 2);
		layout.addView(password);
		adb.setView(layout);
		adb.setPositiveButton(GameStateConverter.translate("好"),
				new SetPasswordClickListener(this, password));
		adb.setNegativeButton(GameStateConverter.translate("取消"),
				new PasswordNoOpDialogListener(this));
		final AlertDialog dialog = adb.create();
		dialog.show();
	}
}
