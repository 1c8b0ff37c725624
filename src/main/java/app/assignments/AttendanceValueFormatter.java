/*
 * Turns the chart's float values into labels by dropping the fraction.
 */
package app.assignments;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Writes the attendance pie's values as whole periods. */
public class AttendanceValueFormatter implements ValueFormatter {
    public final AttendanceFragment.LoadAttendanceTask task;

    public AttendanceValueFormatter(AttendanceFragment.LoadAttendanceTask task) {
        this.task = task;
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero, so 12.7 becomes "12", not "13".
        return String.valueOf((int) value);
    }
}
