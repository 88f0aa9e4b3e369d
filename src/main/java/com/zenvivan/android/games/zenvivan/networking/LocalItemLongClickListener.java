/*
 * Opens an edit dialog for the saved address row that was long-pressed. The row's Integer tag
 * indexes activity.addresses, and the entry there is split into an IP and an alias. These are
 * shown in the inflated ip_alias fields. OK hands the fields, the row and the list container to
 * LocalAliasConfirmListener.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.R;

final class LocalItemLongClickListener implements View.OnLongClickListener {
	final TCPLocalHostConnectionActivity activity;
	private final LinearLayout container;
	
	LocalItemLongClickListener (TCPLocalHostConnectionActivity activity, LinearLayout container) {
		this.activity = activity;
		this.container = container;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public final boolean onLongClick (View v) {
    	// Entries are ip;alias or just ip: "h1;Home" gives [h1, Home], while "h1" and "h1;" both
    	// give [h1], because split drops trailing empty strings.
    	String s[] = ((String) activity.addresses.elementAt ((Integer)v.getTag())).split (";");
        AlertDialog.Builder b = new AlertDialog.Builder (activity);
        b.setTitle (GameStateConverter.translate ("設定連線"));
        LayoutInflater li = LayoutInflater.from (activity);
        // With a null root, the layout_ attributes on the layout's root element are ignored.
        LinearLayout n = (LinearLayout)li.inflate (R.layout.ip_alias, null);
		((TextView)n.findViewById (R.id.label_alias)).setText (GameStateConverter.translate ("別名"));
    	((TextView)n.findViewById (R.id.label_ip)).setText (GameStateConverter.translate ("IP地址"));
    	EditText aInput = (EditText)n.findViewById (R.id.text_alias);
    	EditText iInput = (EditText)n.findViewById (R.id.text_ip);
    	iInput.setText (s[0]);
    	b.setView (n);
    	// Without an alias, the alias field keeps whatever the layout gives it.
    	if (s.length > 1) {
    		aInput.setText (s[1]);
    	}
        b.setPositiveButton (GameStateConverter.translate ("好"), new LocalAliasConfirmListener (this, aInput, iInput, v, container));
        b.setNegativeButton (GameStateConverter.translate ("取消"), new LocalAliasCancelListener (this));
        b.show ();
        // The long press is consumed, so the row's click does not also run.
        return true;
	}
}
