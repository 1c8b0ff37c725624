/*
 * Robolectric tests of AttendanceFragment inside NavigationActivity, run against the SchoolService
 * from TestSupport.signedIn(). Tests open the screen and wait for the loading dialog to close.
 * They then read the attendance table rows, the static monthRecords list and the first pie data
 * set. Other tests edit the service's rows, swap its GetStudentAttendance_DayStatus method or
 * change the stored enrollment to reach the empty, failing and late-answer paths.
 */
package app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.rbschool.model.MonthAttendance;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.activity.NavigationActivity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class AttendanceFragmentTest {
    /**
     * The colour expected for the present slice of the pie.
     */
    static final int GREEN = Color.rgb(139, 158, 109);
    SchoolService service;
    AttendanceFragment attendance;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
    }

    NavigationActivity openAttendance() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("ToActivity", "attendance").putExtra("MenuTitle", "Attendance");
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        attendance = (AttendanceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return activity;
    }

    /**
     * Waits until the loading dialog closes, which marks the end of a load.
     */
    void startAttendance() throws Exception {
        openAttendance();
        TestSupport.await(() -> !attendance.loadingDialog.isShowing());
    }

    /**
     * Column 0 is the month, column 1 present over total, and column 2 the percentage.
     */
    static String text(TableRow row, int column) {
        return ((TextView) row.getChildAt(column)).getText().toString();
    }

    /**
     * Child 0 is the header row, so months start at index 1.
     */
    TableRow row(int index) {
        return (TableRow) attendance.attendanceTable.getChildAt(index);
    }

    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    IPieDataSet pie() {
        return attendance.pieChart.getData().getDataSets().get(0);
    }

    /**
     * Entry 0 is the present count and entry 1 the absent count.
     */
    static float[] values(IPieDataSet set) {
        return new float[]{set.getYVals().get(0).getVal(), set.getYVals().get(1).getVal()};
    }

    @Test
    public void tableShowsEachMonthTheTotalAndThePie() throws Exception {
        startAttendance();
        assertEquals("Attendance for All Months", attendance.monthNameText.getText().toString());
        // A header, five months and the Total row make seven rows.
        assertEquals(7, attendance.attendanceTable.getChildCount());
        assertEquals("Month Present Percentage", text(row(0), 0) + " " + text(row(0), 1) + " " + text(row(0), 2));
        // The percentage is present over total times 100, to two places: July's 20.5/23 gives
        // 89.13, and the total 87.5/96 gives 91.15.
        String[][] months = {{"April", "20/22", "90.91"}, {"June", "18/20", "90.0"}, {"July", "20.5/23", "89.13"},
                {"August", "20/21", "95.24"}, {"September", "9/10", "90.0"}, {"Total", "87.5/96", "91.15"}};
        for (int i = 0; i < months.length; i++) {
            assertEquals(Arrays.asList(months[i]), Arrays.asList(text(row(i + 1), 0), text(row(i + 1), 1), text(row(i + 1), 2)));
        }
        // Month rows alternate white and light grey, and the Total row is yellow.
        assertEquals(Color.WHITE, background(row(1)));
        assertEquals(Color.parseColor("#D8D8D8"), background(row(2)));
        assertEquals(Color.WHITE, background(row(3)));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.yellow), background(row(6)));
        // Monthly April is plain black; day-wise July is underlined blue and can be tapped.
        TextView april = (TextView) row(1).getChildAt(0);
        TextView july = (TextView) row(3).getChildAt(0);
        assertEquals(Color.BLACK, april.getCurrentTextColor());
        assertFalse(april.hasOnClickListeners());
        assertEquals(Color.BLUE, july.getCurrentTextColor());
        assertTrue((july.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(july.hasOnClickListeners());

        // monthRecords index 2 is July; its absent 2.5 is 23 less 20.5.
        MonthAttendance julyRecord = AttendanceFragment.monthRecords.get(2);
        assertEquals(7, julyRecord.getMonth());
        assertEquals(2024, julyRecord.getYear());
        assertEquals(2.5, julyRecord.getAbsent(), 0);
        assertEquals(89.13, julyRecord.getPercentage(), 0);

        // Present 87.5 and absent 8.5 periods, cut to whole periods in the pie.
        assertEquals(View.VISIBLE, attendance.pieChart.getVisibility());
        assertTrue(Arrays.equals(new float[]{87, 8}, values(pie())));
        assertEquals(Arrays.asList(GREEN, Color.RED), pie().getColors());
        assertTrue(pie().getValueFormatter() instanceof AttendanceValueFormatter);
        // The formatter prints a value as a whole number.
        assertEquals("87", pie().getValueFormatter().getFormattedValue(87f));
    }

    @Test
    public void tappingADayWiseMonthShowsItsSchoolDays() throws Exception {
        startAttendance();
        // Tapping July's underlined month cell loads its days and shows them in an AlertDialog.
        row(3).getChildAt(0).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // The 23 entries match July's 23 school days, each given as date, weekday and status.
        assertEquals(23, days.getListView().getAdapter().getCount());
        assertEquals("01-07-2024  Monday  Present", days.getListView().getAdapter().getItem(0));
        assertEquals("09-07-2024  Tuesday  Absent", days.getListView().getAdapter().getItem(6));
        assertEquals("24-07-2024  Wednesday  Half Day", days.getListView().getAdapter().getItem(17));
    }

    @Test
    public void theCurrentMonthCountsOnlyTheDaysSoFar() throws Exception {
        startAttendance();
        // Setting today to 14 September makes September the current month; a second
        // LoadAttendanceTask then runs the load again.
        attendance.currentMonthName = "September";
        attendance.currentDay = "14";
        // LoadAttendanceTask is an inner class, so it is created on the attendance instance.
        attendance.new LoadAttendanceTask().execute();
        TestSupport.await(() -> !attendance.loadingDialog.isShowing());
        // August: 31 days less 21 school days; September: 14 days so far less 10 school days.
        assertEquals(10, AttendanceFragment.monthRecords.get(3).nonWorkingDays, 0);
        assertEquals(4, AttendanceFragment.monthRecords.get(4).nonWorkingDays, 0);
        // The second load counts each month once in the Total row.
        assertEquals(Arrays.asList("87.5/96", "91.15"), Arrays.asList(text(row(6), 1), text(row(6), 2)));
    }

    @Test
    public void aLoadThatEndsAfterTheFragmentIsLeftStillFillsItsTableAndKeepsTheHostOpen() throws Exception {
        // The latch holds the day-status answer until the fragment has been removed.
        CountDownLatch left = new CountDownLatch(1);
        SchoolService.Method method = service.methods.get("GetStudentAttendance_DayStatus");
        service.methods.put("GetStudentAttendance_DayStatus", TestSupport.heldUntil(left, method));
        try {
            NavigationActivity activity = openAttendance();
            // commitNow removes the fragment at once, before the held answer is released.
            activity.getSupportFragmentManager().beginTransaction().remove(attendance).commitNow();
            left.countDown();
            // The late load still fills all seven rows and does not finish the host activity.
            TestSupport.await(() -> attendance.attendanceTable.getChildCount() == 7);
            assertFalse(activity.isFinishing());
        } finally {
            // Counting down again does nothing once the latch is at zero, and it releases the held
            // service call even when the test fails early.
            left.countDown();
            service.methods.put("GetStudentAttendance_DayStatus", method);
        }
    }

    @Test
    public void aZeroPieValueLeavesOnlyItsPartnersColour() throws Exception {
        // Enrollment 5002 has 45 present periods and none absent.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("studentEnrollmentIdKey", "5002").commit();
        startAttendance();
        assertTrue(Arrays.equals(new float[]{45, 0}, values(pie())));
        // A zero slice gets no colour, so only green is listed.
        assertEquals(Arrays.asList(GREEN), pie().getColors());

        // Making every day absent and every month's present periods 0 for that student flips the
        // pie to 0 and 45, with only red left.
        for (JsonObject day : service.rows("attendanceDays", row -> SchoolService.is(row, "StudentEnrollmentID", "5002"))) {
            day.addProperty("Status", "Absent");
        }
        for (JsonObject month : service.rows("attendanceMonths", row -> SchoolService.is(row, "StudentEnrollmentID", "5002"))) {
            month.addProperty("PresentPeriods", 0);
        }
        startAttendance();
        assertTrue(Arrays.equals(new float[]{0, 45}, values(pie())));
        assertEquals(Arrays.asList(Color.RED), pie().getColors());
    }

    @Test
    public void anEmptyAnswerSaysNotAvailableAndNoAnswerShowsTheErrorAlert() throws Exception {
        // Enrollment 5999 has no attendance, which gives the not-available text and an invisible
        // main layout.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("studentEnrollmentIdKey", "5999").commit();
        startAttendance();
        assertEquals(View.VISIBLE, attendance.alertText.getVisibility());
        assertEquals("Attendance not Available", attendance.alertText.getText().toString());
        assertEquals(View.INVISIBLE, attendance.mainLayout.getVisibility());

        SchoolService.Method method = service.methods.get("GetStudentAttendance_DayStatus");
        // A null answer shows the error alert and leaves the table without rows; the real method
        // is restored in finally.
        service.methods.put("GetStudentAttendance_DayStatus", p -> null);
        try {
            startAttendance();
        } finally {
            service.methods.put("GetStudentAttendance_DayStatus", method);
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog && alert.isShowing());
        assertEquals("Error while fetching data from server.Please try again later.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, attendance.attendanceTable.getChildCount());
    }
}
