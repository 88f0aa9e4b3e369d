/*
 * Puts activity.hostText, the password that LocalHostMessageHandler stores on code 2, on the
 * clipboard through the older android.text clipboard API.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.Context;
import android.view.View;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class LocalCopyPasswordListener implements View.OnClickListener {
	private TCPLocalHostConnectionActivity activity;
		
    LocalCopyPasswordListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (View v) {
    	@SuppressWarnings("deprecation")
		android.text.ClipboardManager cm = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText (activity.hostText);
	    // LocalHostMessageHandler shows code 4 as a short toast of the translated text.
	    activity.postMessage (4, GameStateConverter.translate ("密碼已傳送至剪貼簿"));		
	}	
}
