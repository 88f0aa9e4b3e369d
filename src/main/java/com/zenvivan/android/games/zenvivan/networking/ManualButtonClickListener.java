/*
 * Opens ManualActivity on tap and tells it, through the "doc" extra, which manual page to show.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenvivan.android.games.zenvivan.ManualActivity;

final class ManualButtonClickListener implements OnClickListener {

	private TCPServerConnectionActivity activity;

	ManualButtonClickListener(TCPServerConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final Intent manual = new Intent(activity, ManualActivity.class);
		// ManualActivity reads this key and value to pick the document, so renaming either breaks
		// the link.
		manual.putExtra("doc", "manual_tcp_server");
		activity.startActivity(manual);
	}

}
