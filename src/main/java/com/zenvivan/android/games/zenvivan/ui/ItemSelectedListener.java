/*
 * Callback that receives the integer id of a selected item.
 */
package com.zenvivan.android.games.zenvivan.ui;

public interface ItemSelectedListener {
	void onItemSelected(int id);
}
