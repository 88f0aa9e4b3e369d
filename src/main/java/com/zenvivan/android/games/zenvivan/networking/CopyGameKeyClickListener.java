/*
 * On tap, copies the activity's pendingText to the clipboard through the older text
 * ClipboardManager, then asks the activity to show a translated notice under message code 5.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class CopyGameKeyClickListener implements OnClickListener {

	private TCPServerConnectionActivity activity;

	CopyGameKeyClickListener(TCPServerConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onClick(View v) {
		final ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Whatever pendingText holds at tap time is copied, including an empty string.
		clipboard.setText(activity.pendingText);
		activity.postMessage(5,
				GameStateConverter.translate("Game Key已傳至剪貼簿"));
	}

}
