package com.cyvotro;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Stand-in for the sheet-music viewer's list adapter: the items shown in the given row layout by
 * their toString, filtered by ArrayAdapter's name filter.
 */
public class IconArrayAdapter<T> extends ArrayAdapter<T> {

    public IconArrayAdapter(Context context, int resourceId, List<T> objects) {
        super(context, resourceId, objects);
    }
}
