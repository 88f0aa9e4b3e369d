/*
 * Marker interface with no members; IconListAdapter keeps a field of this type.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

public interface ListItemTag {
}
