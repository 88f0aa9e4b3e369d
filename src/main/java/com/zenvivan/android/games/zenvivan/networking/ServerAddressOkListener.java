/*
 * Click handler for a view that contains an R.id.text TextView. That text is posted to the
 * activity as message 6, as a CharSequence, and then the activity's dialog is dismissed.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.R;

final class ServerAddressOkListener implements View.OnClickListener {

	private TCPServerConnectionActivity activity;

	ServerAddressOkListener(TCPServerConnectionActivity parent) {
		this.activity = parent;
	}

	public final void onClick(View view) {
		this.activity.postMessage(6,
				((TextView) view.findViewById(R.id.text)).getText());
		// The activity's dialog field must already be set, as AddServerClickListener sets it
		// before showing the dialog.
		this.activity.dialog.dismiss();
	}
}
