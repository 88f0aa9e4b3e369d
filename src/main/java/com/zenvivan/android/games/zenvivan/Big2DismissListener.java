package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
final class Big2DismissListener implements DialogInterface.OnClickListener {
	private Big2ViewActivity activity;

	Big2DismissListener(Big2ViewActivity viewActivity) {
		this.activity = viewActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		// do nothing
	}
}
