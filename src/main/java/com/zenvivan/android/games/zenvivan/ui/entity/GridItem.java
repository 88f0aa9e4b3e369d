/*
 * Mutable grid-cell record; the constructor stores the bitmap reference as given, together with
 * the two text lines and the id.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

import android.graphics.Bitmap;

/**
 * One cell of the item grid: its image, its two lines of text and the item id.
 */
public final class GridItem {
	public Bitmap icon;
	public String title;
	public String subtitle;
	public int id;

	public GridItem(Bitmap icon, String title, String subtitle, int id) {
		this.icon = icon;
		this.title = title;
		this.subtitle = subtitle;
		this.id = id;
	}
}
