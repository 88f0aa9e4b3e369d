/*
 * Supplies grid cells from a Vector of GridItem objects. getCount and getItem read that Vector
 * directly, and each item's id is its position. getView inflates a cell only when no recycled view
 * is offered, caches the cell's three child views in a TileHolder kept as the view's tag, and then
 * refills the icon, title and subtitle from the item at that position.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.R;

import java.util.Vector;

/**
 * 網格項目的 Adapter
 */
public final class ItemGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Vector items;

    public ItemGridAdapter(Context context, Vector items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.elementAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Because ids are positions, an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GridItem item = (GridItem)items.elementAt(position);
        TileHolder holder;
        // A recycled view already carries its TileHolder tag, so the findViewById lookups run only
        // for freshly inflated cells.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_element, null);
            holder = new TileHolder(this);
            holder.icon = (ImageView)convertView.findViewById(R.id.image);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (TileHolder)convertView.getTag();
        }
        holder.icon.setImageBitmap(item.icon);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
        // Records which GridItem the reused cell now shows, replacing whatever the cell held
        // before.
        holder.tile = item;
        return convertView;
    }
}
