/*
 * Shows a dialog listing the preference's entries, each row a checkbox with a label, so several
 * can be ticked at once. Tapping anywhere on a row toggles its checkbox, found through the row's
 * index tag. Pressing the positive button calls the dismiss listener, which can read the choices
 * through getCheckedStates. The states live only in the dialog's views and are rebuilt from the
 * layout each time the dialog opens.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.R;

import java.util.Vector;

public class CheckboxListPreference extends ListPreference implements View.OnClickListener {
	/**
	 * One CheckBox per entry, in entry order, matching each row's tag.
	 */
	private Vector checkBoxes = new Vector();
	private CharSequence[] entries;
	private Context context;
	private DialogInterface.OnDismissListener dismissListener = null;

	public CheckboxListPreference(Context context) {
		super(context);
		this.context = context;
	}

	public CheckboxListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setDismissListener(DialogInterface.OnDismissListener hl) {
		dismissListener = hl;
	}

	/**
	 * Returns null when no rows have been built yet, otherwise one flag per entry.
	 */
	public final boolean[] getCheckedStates() {
		boolean states[] = null;
		if (checkBoxes.size() > 0) {
			states = new boolean[checkBoxes.size()];
			for (int c = 0; c < checkBoxes.size(); c++) {
				states[c] = ((CheckBox) checkBoxes.elementAt(c)).isChecked();
			}
		}
		return states;
	}

	@Override
	public void onClick(View view) {
		// Row tags are Integer indexes set while the dialog is built.
		CheckBox cb = (CheckBox) checkBoxes.elementAt(((Integer) view.getTag()).intValue());
		cb.setChecked(!cb.isChecked());
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		// Does not call super, so ListPreference stores no value; the negative button and
		// dismissal leave the listener uncalled.
		if (positiveResult) {
			if (dismissListener != null) {
				dismissListener.onDismiss(getDialog());
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		LayoutInflater inflater;
		View v;
		ScrollView scroller = new ScrollView(context);
		LinearLayout ll = new LinearLayout(context);
		scroller.addView(ll);
		ll.setOrientation(LinearLayout.VERTICAL);
		entries = getEntries();
		// Cleared so indexes restart at 0 and match the tags of the rows built below.
		checkBoxes.clear();
		for (int c = 0; c < entries.length; c++) {
			TableLayout tbl;
			inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.checkbox_list_element, null);
			tbl = (TableLayout) v;
			CheckBox cb = (CheckBox) tbl.findViewById(R.id.check_box);
			checkBoxes.add(cb);
			
			TextView txt = (TextView) tbl.findViewById(R.id.text);
			txt.setText(entries[c]);
			
			tbl.setBackgroundResource(android.R.drawable.list_selector_background);
			tbl.setTag(Integer.valueOf(c));
			tbl.setClickable(true);
			tbl.setFocusable(true);
			tbl.setOnClickListener(this);
			ll.addView(tbl);
		}
		builder.setView(scroller);
		// The buttons use the inherited dialog listener, whose result arrives in onDialogClosed;
		// their labels come from GameStateConverter.translate.
		builder.setPositiveButton(GameStateConverter.translate("好"), this);
		builder.setNegativeButton(GameStateConverter.translate("取消"), this);
	}
}
