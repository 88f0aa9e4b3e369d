/*
 * Supplies list rows that show a label and an icon, taken by position from two parallel Vectors.
 * Each new row is inflated from list_item_icon_text and keeps its views in a ListItemHolder tag.
 * Recycled rows then only get new text and a new image. The item for a position is the position
 * itself.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.R;

import java.util.Hashtable;
import java.util.Vector;

public final class IconListAdapter extends BaseAdapter {
	private Hashtable holders;
	private LayoutInflater layoutInflater;
	private ListItemTag listener = null;
	/**
	 * labels and icons must be the same length; getCount uses labels, so a shorter icons Vector
	 * makes elementAt throw.
	 */
	private Vector labels;
	private Vector icons;
	private Vector componentNames = null;
	/**
	 * Zero keeps the layout's text size; any other value is applied in dip.
	 */
	private int textSize = 0;
	private int textColor = Color.WHITE;

	public IconListAdapter(Context context, Vector labels, Vector icons) {
		holders = new Hashtable();
		layoutInflater = LayoutInflater.from(context);
		this.labels = labels;
		this.icons = icons;
		componentNames = null;
	}

	/**
	 * Must be called before rows are created, because the colour is applied only when a row is
	 * inflated.
	 */
	public final void resetTextColor() {
		textColor = Color.BLACK;
	}

	@Override
	public final int getCount() {
		return labels.size();
	}

	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_icon_text, null);
			holder = new ListItemHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			holder.label.setTextColor(textColor);
			if (textSize != 0) {
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			holder.label.setText((CharSequence) labels.elementAt(position));
			holder.icon.setImageDrawable((Drawable) icons.elementAt(position));
			if (listener != null) {
				labels.elementAt(position);
			}
		} else {
			holder = (ListItemHolder) convertView.getTag();
			holder.label.setText((CharSequence) labels.elementAt(position));
			holder.icon.setImageDrawable((Drawable) icons.elementAt(position));
		}
		// Records the holder last used for each position; one recycled holder can appear under
		// several positions.
		holders.put(Integer.valueOf(position), holder);
		
		if (componentNames != null) {
			holder.component = (ComponentName) componentNames.elementAt(position);
		}
		return convertView;
	}
}
