/*
 * Fills a drawer list with one icon and one label for each NavigationDrawerModel in a fixed array,
 * inflating the given layout for every row.
 */
package com.learning.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.learning.quiz.R;
import com.learning.quiz.model.NavigationDrawerModel;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerModel> {

    int layoutResourceId;
    NavigationDrawerModel data[] = null;

    Context mContext;

    /**
     * mContext must be an Activity, because getView casts it to get a layout inflater.
     */
    public NavigationDrawerAdapter(Context mContext, int layoutResourceId, NavigationDrawerModel[] data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = ((Activity) mContext).getLayoutInflater().inflate(layoutResourceId, parent, false);
        ImageView imageView = rowView.findViewById(R.id.imageViewIcon);
        TextView textView = rowView.findViewById(R.id.textViewName);
        // Row position is the array index; the same array is also handed to the superclass.
        NavigationDrawerModel drawerItem = data[position];

        imageView.setImageResource(drawerItem.icon);
        textView.setText(drawerItem.name);

        return rowView;
    }

}
