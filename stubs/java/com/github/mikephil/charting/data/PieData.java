/*
 * Stand-in for MPAndroidChart's PieData (the chart library is not served by Maven Central): a
 * pie's one data set with its slice labels.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(List<String> xVals, IPieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
