/*
 * Shows a translated yes/no confirmation before deleting. The yes button passes the tapped view
 * and the stored layout to ServerDeleteConfirmListener, which acts on them. The no button gets a
 * listener that does nothing, so nothing changes unless the user confirms.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class DeleteButtonClickListener implements OnClickListener {

	/**
	 * Package-visible so the dialog listeners given this object can reach the activity.
	 */
	final TCPServerConnectionActivity activity;

	private final LinearLayout layout;

	DeleteButtonClickListener(TCPServerConnectionActivity activity,
			LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onClick(final View view) {
		final AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setMessage(GameStateConverter.translate("確定刪除") + "?");
		adb.setPositiveButton(GameStateConverter.translate("是"),
				new ServerDeleteConfirmListener(this, view, layout));
		adb.setNegativeButton(GameStateConverter.translate("否"),
				new NoOpDialogClickListener(this));
		adb.create().show();
	}
}
