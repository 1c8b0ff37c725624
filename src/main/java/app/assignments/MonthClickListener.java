/*
 * Each month row gets its own listener that holds that month. A tap checks the network and runs a
 * task. The task shows the fragment's loading dialog and asks the service for that month's day
 * statuses, using the fragment's enrollment and year ids. The days are then shown in an alert
 * titled with the month name and year. Failures end in an error alert or a toast.
 */
package app.assignments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.portal.core.api.ApiCaller;
import app.portal.core.utils.AlertUtils;
import com.dalbenia.rbschool.model.MonthAttendance;

import com.dalbenia.rbschool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.ksoap2.serialization.SoapObject;

/** Loads a day-wise month's attendance when its month is tapped and shows it day by day. */
public class MonthClickListener implements View.OnClickListener {
    public final AttendanceFragment fragment;
    public final MonthAttendance monthAttendance;

    public MonthClickListener(AttendanceFragment fragment, MonthAttendance monthAttendance) {
        this.fragment = fragment;
        this.monthAttendance = monthAttendance;
    }

    @Override
    public void onClick(View v) {
        if (AlertUtils.isNetworkAvailable(fragment.context)) {
            // Each tap starts a new task for this listener's month.
            new LoadDaysTask().execute(new String[0]);
        } else {
            Toast.makeText(fragment.context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class LoadDaysTask extends AsyncTask<String, String, String> {
        public SoapObject result;

        @Override
        public void onPreExecute() {
            fragment.loadingDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Both ids are stored as strings and parsed here; a value that doesn't parse
                // throws, is caught, and leaves result null.
                result = ApiCaller.getStudentAttendance(fragment.context, Integer.parseInt(fragment.enrollmentId),
                        Integer.parseInt(fragment.academicYearId), monthAttendance.getMonth(), monthAttendance.getYear());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            // A null result or a missing property ends in the error alert before any parsing.
            if (result == null || result.getProperty("GetStudentAttendance_DayStatusResult") == null) {
                AlertUtils.showErrorAlert(fragment.activity);
                return;
            }
            try {
                JSONArray days = new JSONArray(result.getProperty("GetStudentAttendance_DayStatusResult").toString());
                String[] lines = new String[days.length()];
                for (int i = 0; i < days.length(); i++) {
                    JSONObject day = days.getJSONObject(i);
                    // Each row joins date, day name and status with two spaces, in the order the
                    // service sends the days.
                    lines[i] = day.getString("AttendanceDate") + "  " + day.getString("DayName") + "  "
                            + day.getString("Status");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity, R.style.MyDialogTheme)
                        .setTitle(monthAttendance.getMonthName() + " " + monthAttendance.getYear())
                        .setPositiveButton(android.R.string.ok, null);
                // A month with no days gets a message instead of an empty list.
                if (lines.length == 0) {
                    builder.setMessage("Attendance not Available");
                } else {
                    // The rows are for display only: no item listener is set.
                    builder.setItems(lines, null);
                }
                builder.show();
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad JSON or a missing key in any day ends in this toast instead of the alert.
                Toast.makeText(fragment.context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
