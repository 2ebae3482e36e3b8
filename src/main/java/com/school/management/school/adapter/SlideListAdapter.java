/*
 * Supplies the navigation drawer's rows from two parallel arrays and reuses any row view it is
 * handed.
 */
package com.school.management.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.management.school.R;

/**
 * Drawer menu rows: the icon string at index i beside title i, so both arrays keep one length.
 */
public class SlideListAdapter extends BaseAdapter {

    Context context;
    int[] icon;
    String[] title;

    public SlideListAdapter(Context context, int[] icon, String[] title) {
        this.context = context;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public int getCount() {
        // The count comes from title alone, so icon needs at least as many entries.
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is passed in. Both texts are then set on every call, so
        // a recycled row shows nothing stale. Each icon entry goes to setText(int), which reads it
        // as a string resource id.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.slide_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.icon)).setText(icon[position]);
        ((TextView) convertView.findViewById(R.id.title)).setText(title[position]);
        return convertView;
    }
}
