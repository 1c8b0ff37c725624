/*
 * Keeps the last summary given to prepare and, on show, builds a fresh two-slice pie from it in
 * place of whatever the frame held. prepare returns the helper itself, so a caller can chain
 * prepare(...).show(frame).
 */
package com.dalbenia.rbschool.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds an attendance summary (total, present and absent periods) and shows it as a present and
 * absent pie in a given frame; with no frame there is nothing to show it in.
 */
public class ChartHelper {
    public Context context;
    public double total;
    public double present;
    public double absent;
    public boolean usePercentValues;

    public ChartHelper(Context context) {
        this.context = context;
    }

    public ChartHelper prepare(double total, double present, double absent, boolean usePercentValues) {
        this.total = total;
        this.present = present;
        this.absent = absent;
        this.usePercentValues = usePercentValues;
        return this;
    }

    public void show(ViewGroup frame) {
        if (frame == null) {
            return;
        }
        ArrayList<Entry> entries = new ArrayList<>();
        // Present is slice 0 and absent slice 1, matching the order of the labels and colours set
        // below.
        entries.add(new Entry((float) present, 0));
        entries.add(new Entry((float) absent, 1));
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(Arrays.asList(Color.rgb(139, 158, 109), Color.RED));
        // Prints the raw float, so 18 present and 2 absent show as 18.0 and 2.0, or as 90.0 and
        // 10.0 when percent values are on.
        dataSet.setValueFormatter(value -> String.valueOf(value));
        PieChart chart = new PieChart(context);
        chart.setUsePercentValues(usePercentValues);
        chart.setData(new PieData(Arrays.asList("Present", "Absent"), dataSet));
        // Clears the frame first so a repeated show replaces the old chart instead of stacking a
        // second one.
        frame.removeAllViews();
        frame.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
