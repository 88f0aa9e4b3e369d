/*
 * Builds the IP settings dialog: a scrollable list of saved addresses filled by showAddressList,
 * with a single-line field below it prefilled from the IP address button. OK hands the field to
 * LocalIpConfirmListener, and Cancel keeps the old value. The dialog is kept in activity.dialog so
 * that other listeners can close it.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class LocalIpSettingsClickListener implements View.OnClickListener {
	final TCPLocalHostConnectionActivity activity;
		
    LocalIpSettingsClickListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }		

	@Override
	public final void onClick (View v) {
        AlertDialog.Builder b = new AlertDialog.Builder (activity);
        b.setTitle (GameStateConverter.translate ("設定IP地址"));
    	LinearLayout l = new LinearLayout (activity);
    	l.setOrientation (LinearLayout.VERTICAL);
    	l.setPadding (5, 2, 5, 2);		    	
    	l.setLayoutParams (new LinearLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    	LinearLayout il = new LinearLayout (activity);
    	il.setOrientation (LinearLayout.VERTICAL);
    	il.setLayoutParams (new LinearLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));    	    
    	// ScrollView takes only one direct child, so the rows go into il and il goes into the
    	// scroll view.
    	ScrollView s = new ScrollView (activity);
    	s.addView (il);
    	// Weight 1 lets the scroll view give up height when the list is long, so the input field
    	// below it keeps its room.
    	s.setLayoutParams (new LinearLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

    	activity.showAddressList (il);
    	l.addView (s);
    	EditText input = new EditText (activity);
    	input.setSingleLine ();
    	input.setLayoutParams (new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	// The field starts with the current IP, so pressing OK without editing keeps that value.
    	input.setText (activity.ipAddressButton.getText ());
		l.addView (input);
		b.setView (l);
        b.setPositiveButton (GameStateConverter.translate ("好"), new LocalIpConfirmListener (this, input));
        b.setNegativeButton (GameStateConverter.translate ("取消"), new LocalIpCancelListener (this));
        // The dialog is stored before it is shown, so LocalAliasSaveListener can dismiss it when a
        // list row is clicked.
        activity.dialog = b.create ();
        activity.dialog.show ();
	}
}
