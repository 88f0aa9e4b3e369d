/*
 * Asks for confirmation before deleting an address row. Yes hands the clicked view and the list
 * container to LocalDeleteConfirmListener; No does nothing.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class LocalItemMenuClickListener implements View.OnClickListener {
	final TCPLocalHostConnectionActivity activity;
	private final LinearLayout container;
	
	LocalItemMenuClickListener (TCPLocalHostConnectionActivity activity, LinearLayout container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public final void onClick (View v) {
        AlertDialog.Builder b = new AlertDialog.Builder (activity);
        b.setMessage (GameStateConverter.translate ("確定刪除") + "?");
        // The clicked view is passed on because its tag identifies the entry that
        // LocalDeleteConfirmListener removes.
        b.setPositiveButton (GameStateConverter.translate ("是"), new LocalDeleteConfirmListener (this, v, container));
        b.setNegativeButton (GameStateConverter.translate ("否"), new LocalDeleteCancelListener (this));
        b.create ().show ();
	}
}
