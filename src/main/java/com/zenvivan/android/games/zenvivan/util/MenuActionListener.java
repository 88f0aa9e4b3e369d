/*
 * Callback interface; an implementer receives each picked title-menu item as a boxed Integer.
 */
package com.zenvivan.android.games.zenvivan.util;

/**
 * Receives the menu item picked on the title screen.
 */
public interface MenuActionListener {
	void onMenuSelected(Integer item);
}
