/*
 * Stand-in for MPAndroidChart's ValueFormatter (the chart library is not served by Maven
 * Central): the text a chart draws for a value.
 */
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
