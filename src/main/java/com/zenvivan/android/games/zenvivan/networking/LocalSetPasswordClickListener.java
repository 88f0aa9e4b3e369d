/*
 * Asks for the password of the game before joining it. The dialog holds one single-line field. OK
 * hands the field to LocalPasswordConfirmListener, which calls joinGame with it and the IP address
 * button's text. Cancel closes the dialog without joining.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class LocalSetPasswordClickListener implements View.OnClickListener {
	final TCPLocalHostConnectionActivity activity;
		
    LocalSetPasswordClickListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (View v) {
        AlertDialog.Builder b = new AlertDialog.Builder (activity);
        b.setTitle (GameStateConverter.translate ("遊戲密碼(如有)") + ":");
    	EditText input = new EditText (activity);
    	input.setSingleLine ();
    	input.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	LinearLayout n = new LinearLayout (activity);
    	n.setPadding (5, 2, 5, 2);		
    	n.addView (input);
		b.setView (n);
        // The EditText, not its text, is passed, so the value read is the one typed by the time OK
        // is pressed.
        b.setPositiveButton (GameStateConverter.translate ("好"), new LocalPasswordConfirmListener (this, input));
        b.setNegativeButton (GameStateConverter.translate ("取消"), new LocalPasswordCancelListener (this));
        b.create ().show ();
	}
}
