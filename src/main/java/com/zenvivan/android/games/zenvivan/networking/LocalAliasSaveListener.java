/*
 * Copies the text of the clicked row's R.id.text view into a code-5 message, which
 * LocalHostMessageHandler applies to the IP address button, then dismisses activity.dialog.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.view.View;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.R;

final class LocalAliasSaveListener implements View.OnClickListener {
	private TCPLocalHostConnectionActivity activity;
		
    LocalAliasSaveListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public final void onClick (View v) {
		activity.postMessage (5, ((TextView)v.findViewById (R.id.text)).getText ());
		activity.dialog.dismiss ();
	}
}
