/*
 * Opens a dialog chosen by the activity's hosting state each time the host button is pressed.
 * While serverSocket is null, it shows a single-line field with OK and Cancel buttons. The
 * EditText itself is handed to SendTextClickListener, so the typed text can be read after the
 * dialog is shown. While serverSocket is set, a yes/no question hands the Yes button to
 * CloseStreamClickListener.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class LocalHostToggleClickListener implements View.OnClickListener {

	final TCPLocalHostConnectionActivity activity;
	
	LocalHostToggleClickListener (TCPLocalHostConnectionActivity activity) {
		this.activity = activity;
	}

	// Asks for an optional game password when not hosting, otherwise asks whether to stop waiting
	@Override
	public final void onClick (View v) {
        AlertDialog.Builder b = new AlertDialog.Builder (activity);
        // The check runs on every click, so the dialog follows any hosting that started or stopped
        // since the last press.
        if (activity.serverSocket == null) {
            b.setTitle (GameStateConverter.translate ("設立遊戲密碼(可留空)"));
        	EditText input = new EditText (activity);
        	input.setSingleLine ();
        	input.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        	LinearLayout n = new LinearLayout (activity);
        	// setPadding takes pixels, not dp, so this margin looks smaller on denser screens.
        	n.setPadding (5, 2, 5, 2);		
        	n.addView (input);
    		b.setView (n);
            // The field is passed rather than its text, so the value used is the one present when
            // OK is pressed.
            b.setPositiveButton (GameStateConverter.translate ("好"), new SendTextClickListener (this, input));
            b.setNegativeButton (GameStateConverter.translate ("取消"), new NoOpDialogListener (this));
        } else {
            b.setTitle (GameStateConverter.translate ("停止等候") + "?");
            b.setPositiveButton (GameStateConverter.translate ("是"), new CloseStreamClickListener (this));
            b.setNegativeButton (GameStateConverter.translate ("否"), new NoOpDialogListener (this));
        }
        b.create ().show ();		
	}	
}
