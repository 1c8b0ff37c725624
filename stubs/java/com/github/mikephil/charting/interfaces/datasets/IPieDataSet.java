/*
 * Stand-in for MPAndroidChart's IPieDataSet (the chart library is not served by Maven Central):
 * what a pie chart reads of its data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IPieDataSet {
    List<Entry> getYVals();

    List<Integer> getColors();

    ValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();
}
