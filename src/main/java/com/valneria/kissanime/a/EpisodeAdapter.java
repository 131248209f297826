/*
 * Shows episode titles as plain list rows and tints at most one of them. setSelectedPosition
 * stores an index and asks for a redraw, and getView then paints that row with the episodeSelected
 * color and every other row transparent.
 */
package com.valneria.kissanime.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valneria.kissanime.R;
import com.valneria.kissanime.d.EpisodeInfo;

import java.util.ArrayList;

public class EpisodeAdapter extends ArrayAdapter<EpisodeInfo> {
    private final int selectedColor;
    /**
     * -1 matches no position, so no row is tinted until a position is set.
     */
    private int selectedPosition = -1;

    public EpisodeAdapter(Context context, ArrayList<EpisodeInfo> episodes) {
        super(context, android.R.layout.simple_list_item_1, episodes);
        selectedColor = context.getResources().getColor(R.color.episodeSelected);
    }

    /**
     * Marks one row, the episode last opened, and redraws the list.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates simple_list_item_1, whose root is a TextView, so the cast holds.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).title);
        // Every row's background is set, not only the selected one, because a recycled convertView
        // would otherwise keep an old tint.
        row.setBackgroundColor(position == selectedPosition ? selectedColor : Color.TRANSPARENT);
        return row;
    }
}
