/*
 * Stand-in for MPAndroidChart's PieChart (the chart library is not served by Maven Central): holds
 * its data and draws it as plain slices in the data set's colours, with each slice's value written
 * by the data set's formatter; a highlighted slice is drawn pulled out of the pie.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart's PieChart, a ViewGroup subclass that by default draws a legend and a
 * centre hole and highlights a slice on tap, this stub is a plain View. It draws neither legend
 * nor hole and highlights only through highlightValue.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ChartData<IPieDataSet> data;
    private Highlight highlighted;
    private String description = "";
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes the data and the highlight. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Whether slice values are written as percentages of the whole. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setData(ChartData<IPieDataSet> data) {
        this.data = data;
        invalidate();
    }

    public ChartData<IPieDataSet> getData() {
        return data;
    }

    /** Highlights that entry when the data allows highlighting. */
    public void highlightValue(Highlight highlight) {
        highlighted = data != null && data.isHighlightEnabled() ? highlight : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        IPieDataSet set = data.getDataSets().get(0);
        List<Entry> entries = set.getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        float density = getResources().getDisplayMetrics().density;
        float shift = 8 * density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - shift;
        if (total <= 0 || radius <= 0) {
            return;
        }
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = entry.getVal() / total * 360;
            double middle = Math.toRadians(angle + sweep / 2);
            boolean pulled = highlighted != null && highlighted.getDataSetIndex() == 0
                    && highlighted.getXIndex() == entry.getXIndex();
            float cx = getWidth() / 2f + (pulled ? (float) Math.cos(middle) * shift : 0);
            float cy = getHeight() / 2f + (pulled ? (float) Math.sin(middle) * shift : 0);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setColor(set.getColors().get(i % set.getColors().size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (set.isDrawValuesEnabled() && set.getValueFormatter() != null && sweep > 0) {
                float value = usePercentValues ? entry.getVal() / total * 100 : entry.getVal();
                paint.setColor(Color.WHITE);
                paint.setTextSize(data.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(set.getValueFormatter().getFormattedValue(value),
                        cx + (float) Math.cos(middle) * radius * 0.6f,
                        cy + (float) Math.sin(middle) * radius * 0.6f, paint);
            }
            angle += sweep;
        }
        if (!description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - shift, getHeight() - shift, paint);
        }
    }
}
