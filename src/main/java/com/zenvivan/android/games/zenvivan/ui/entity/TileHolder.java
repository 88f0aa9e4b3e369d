/*
 * Per-tile view references holding the icon, title and subtitle views and the GridItem shown in
 * that tile.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

import android.widget.ImageView;
import android.widget.TextView;

public final class TileHolder {
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public GridItem tile;
	@SuppressWarnings("unused")
	private ItemGridAdapter owner;

	public TileHolder(ItemGridAdapter owner) {
		this.owner = owner;
	}
}
