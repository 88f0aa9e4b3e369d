/*
 * Opens ManualActivity with the string "manual_lan_tcp" under the extra key "doc".
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.Intent;
import android.view.View;

import com.zenvivan.android.games.zenvivan.ManualActivity;

final class LocalManualClickListener implements View.OnClickListener {
	private TCPLocalHostConnectionActivity activity;
		
    LocalManualClickListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (View v) {
        Intent i = new Intent (activity, ManualActivity.class);
        // Extras are looked up by key string, so this key must match the one ManualActivity reads.
        i.putExtra ("doc", "manual_lan_tcp");
        activity.startActivity (i);					
	}
}
