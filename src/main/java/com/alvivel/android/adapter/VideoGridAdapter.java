/*
 * Feeds a three-column video grid: getView wraps each ListStateItem in a VideoGridCell and hands
 * it the item through ListCell.setData. The constructor derives columnWidth from the screen width
 * so cells can size themselves.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.VideoGridCell;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.PhoneUtil;

public class VideoGridAdapter extends RDBaseAdapter<ListStateItem> {
    int columnCount = 3;
    int spacing = 0;
    /**
     * Public so cells can read it. Stays 0 until the constructor has run.
     */
    public int columnWidth = 0;

    LayoutInflater inflater;

    public VideoGridAdapter(Context c) {
        super(c);
        inflater = LayoutInflater.from(c);
        spacing = PhoneUtil.dipToPixel(10.0F, c);
        // Screen width minus a spacing on both outer edges and one between each pair of columns,
        // split evenly. If spacing comes out as 30 px on a 1080 px screen: (1080 - 60 - 60) / 3 =
        // 320.
        columnWidth = (PhoneUtil.getScreenWidth(c) - spacing * 2 - spacing * (columnCount - 1)) / columnCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            // Only a missing convertView creates a new cell; a recycled one is rebound with the
            // new item.
            view = new VideoGridCell(context);
        } else {
            view = convertView;
        }
        // A failure while binding is only printed, and the view is still returned so the list
        // always gets a row.
        try {
            ListStateItem item = getItem(position);
            if (view instanceof ListCell)
                ((ListCell) view).setData(item, position, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
