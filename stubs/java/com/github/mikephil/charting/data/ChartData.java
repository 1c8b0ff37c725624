/*
 * Stand-in for MPAndroidChart's ChartData (the chart library is not served by Maven Central): the
 * data sets of a chart, with the size of the value text and whether values may be
 * highlighted.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class ChartData<T> {
    private final List<T> dataSets;
    private float valueTextSize = 10f;
    private boolean highlightEnabled = true;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }
}
