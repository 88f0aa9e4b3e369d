/*
 * Per-row view references that IconListAdapter stores as a view tag, so recycled rows skip
 * findViewById lookups.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemHolder {
	@SuppressWarnings("unused")
	private IconListAdapter adapter;
	public TextView label;
	public ImageView icon;
	public ComponentName component;

	public ListItemHolder(IconListAdapter owner) {
		adapter = owner;
	}
}
