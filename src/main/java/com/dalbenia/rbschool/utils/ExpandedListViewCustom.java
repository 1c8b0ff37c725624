package com.dalbenia.rbschool.utils;

import android.content.Context;
import android.util.AttributeSet;

/** A list as tall as all its rows, for lists inside a ScrollView: the same as NonScrollListView. */
public class ExpandedListViewCustom extends NonScrollListView {

    public ExpandedListViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
