/*
 * Stand-in for MPAndroidChart's PieDataSet (the chart library is not served by Maven Central):
 * the entries of a pie, their colours, and how their values are written.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private boolean drawValues = true;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public List<Entry> getYVals() {
        return yVals;
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
