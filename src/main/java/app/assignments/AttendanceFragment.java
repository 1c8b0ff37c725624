/*
 * Loads a student's month-by-month attendance through a SOAP call and shows it as a table, a pie
 * chart and a ChartHelper view. onActivityCreated reads the ids from shared preferences, builds
 * the views in initViews and then calls startAttendanceLoad, which starts LoadAttendanceTask only
 * when a network is connected. The task fetches in the background. Back on the main thread it
 * parses the JSON month array into the static monthRecords list, draws one row per month plus a
 * total row, and fills the chart from the summed present and absent counts. The three cell
 * factories share one look and differ only in colour, typeface, padding and underline.
 */
package app.assignments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.portal.core.api.ApiCaller;
import com.dalbenia.rbschool.model.MonthAttendance;
import app.portal.core.utils.AlertUtils;
import com.dalbenia.rbschool.utils.ChartHelper;
import app.portal.core.utils.LoadingDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rbschool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.ksoap2.serialization.SoapObject;

public class AttendanceFragment extends Fragment {
    /**
     * Static, so one instance is shared by every fragment instance. It is set in onActivityCreated
     * before initViews and before any cell is built, because the body cell factories and alertText
     * use it.
     */
    public static Typeface labelTypeface;
    /**
     * Rebuilt on each load in LoadAttendanceTask.onPostExecute, with one record per JSON month in
     * the order the server sent them. The table rows are then drawn from this list.
     */
    public static ArrayList<MonthAttendance> monthRecords = new ArrayList();
    public String academicYearId;
    /**
     * Holds "All Months" followed by each month name in server order, and is rebuilt on each load.
     */
    public ArrayList<String> monthNames = new ArrayList();
    public Activity activity;
    /**
     * Absent periods of the month currently being parsed, that is total periods minus present
     * periods.
     */
    public double absentPeriods;
    /**
     * Absent periods summed over the rows drawn; presentCount and totalCount below are summed the
     * same way, and the three feed the pie chart and ChartHelper.
     */
    public double absentCount;
    public TextView alertText;
    public LinearLayout chartLayout;
    public ChartHelper chartHelper;
    public String classId;
    public Calendar calendar = Calendar.getInstance();
    public Context context;
    public ConnectivityManager connectivityManager;
    public String currentDay;
    public String currentMonthName;
    public String currentWeekDayName;
    public String enrollmentId;
    public TableLayout attendanceTable;
    public LinearLayout graphFrame;
    /**
     * Created in initViews, shown by the task before the call, and dismissed when the call returns
     * and in onPause.
     */
    public LoadingDialog loadingDialog;
    public LinearLayout mainLayout;
    public String monthName;
    public String monthYear;
    public TextView monthNameText;
    public double periodTotal;
    public PieChart pieChart;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public double presentCount;
    /**
     * Raw sums of pwp (presentTotal) and twp (periodTotal) over all months, used only by the total
     * row. Both are reset to zero at the start of each load.
     */
    public double presentTotal;

    /**
     * Either "All Months" or one month name. It decides which branch each record takes when rows
     * are drawn.
     */
    public String selectedMonth;
    public String tag = AttendanceFragment.class.getName();
    public double totalCount;
    public String userId;
    public String year;

    /**
     * Builds a black body cell. A width of 0 with a weight lets TableRow split the row by weight,
     * so a 1.5 cell is half again as wide as a 1.0 cell.
     */
    public TextView createCell(String value, float weight){
        TextView cell = new TextView(activity);
        cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight));
        cell.setText(value);
        cell.setTextSize(16);
        cell.setTextColor(Color.BLACK);
        cell.setTypeface(labelTypeface);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 10, 0, 20);
        cell.setBackgroundResource(R.drawable.border);
        return cell;
    }

    /**
     * Month cells with isMonthly 0 are drawn underlined in blue, while all others
     * stay black.
     */
    public TextView createHighlightedCell(String text, float weight, int isMonthly) {
        TextView cell = new TextView(activity);
        cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight));
        cell.setText(text);
        cell.setTextSize(16);
        int textColor = Color.BLACK;
        if (isMonthly == 0) {
            // OR-ing the underline flag into the current paint flags keeps any flags already set.
            cell.setPaintFlags(cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textColor = Color.BLUE;
        }
        cell.setTextColor(textColor);
        cell.setTypeface(labelTypeface);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 10, 0, 20);
        cell.setBackgroundResource(R.drawable.border);
        return cell;
    }

    /**
     * Header cells use white serif text without labelTypeface; the caller sets the row's primary
     * colour behind them.
     */
    public TextView createHeaderCell(String text, float weight) {
        TextView cell = new TextView(activity);
        cell.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight));
        cell.setText(text);
        cell.setTextSize(16);
        cell.setTextColor(Color.WHITE);
        cell.setTypeface(Typeface.SERIF);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.border);
        cell.setPadding(5, 7, 5, 7);
        return cell;
    }

    /**
     * Fetches the attendance off the main thread and renders it in onPostExecute. The String
     * parameter and result types carry nothing: the SOAP response is kept in the result field
     * instead.
     */
    public class LoadAttendanceTask extends AsyncTask<String, String, String> {
        /**
         * Null until doInBackground succeeds; onPostExecute treats null as a failed call.
         */
        public SoapObject result;

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog stays visible for the
            // whole call.
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Integer.parseInt throws on a missing or non-numeric stored id. That exception,
                // like any failure of the call, is caught here and leaves result null, so the user
                // gets the error alert.
                this.result = ApiCaller.getStudentAttendance(context, Integer.parseInt(enrollmentId), Integer.parseInt(academicYearId), 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog may already be gone if onPause dismissed it while the call was running.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Index of the row-drawing loop further down; it also decides the alternating row
            // colour.
            int i = 0;
            JSONArray monthsJson;
            try {
                SoapObject response = this.result;
                if (response == null) {
                    AlertUtils.showErrorAlert(activity);
                    return;
                } else if (response.getProperty("GetStudentAttendance_DayStatusResult") != null) {
                    // The month array arrives as a JSON string inside this SOAP property.
                    monthsJson = new JSONArray(this.result.getProperty("GetStudentAttendance_DayStatusResult").toString());
                    attendanceTable.removeAllViews();
                    monthRecords.clear();
                    presentTotal = 0.0d;
                    periodTotal = 0.0d;
                    // The table, the shared monthRecords list and the running totals are cleared
                    // before rows are added, so a reload does not duplicate rows or totals.
                    // monthRecords is static and is therefore shared by every instance of this
                    // fragment.
                    if (monthsJson.length() > 0) {
                        // The header row is added only when at least one month exists. An empty
                        // array falls through to the "Attendance not Available" branch below.
                        TableRow headerRow = new TableRow(activity);
                        TextView monthHeader = createHeaderCell("Month", 1.5f);
                        TextView presentHeader = createHeaderCell("Present", 1.0f);
                        TextView percentageHeader = createHeaderCell("Percentage", 1.0f);
                        headerRow.addView(monthHeader);
                        headerRow.addView(presentHeader);
                        headerRow.addView(percentageHeader);
                        headerRow.setBackgroundColor(activity.getResources().getColor(R.color.ColorPrimary));
                        attendanceTable.addView(headerRow);

                        monthNames.clear();
                        // "All Months" always comes first, ahead of the month names.
                        monthNames.add("All Months");

                        for (int index = 0; index < monthsJson.length(); index++) {
                            JSONObject jsonObject = monthsJson.getJSONObject(index);
                            int isMonthly = jsonObject.getInt("IsMonthlyAtt");
                            int month = jsonObject.getInt("Month");
                            String monthName = jsonObject.getString("MonthName");
                            // monthYear and year are overwritten for every month, so after the
                            // loop they hold the last month's values.
                            monthYear = jsonObject.getString("MonthYear");
                            year = jsonObject.getString("Year");
                            AttendanceFragment.this.monthName = monthName;
                            monthNames.add(AttendanceFragment.this.monthName);
                            double pwp = jsonObject.getDouble("pwp");
                            double twp = jsonObject.getDouble("twp");
                            int yearInt = jsonObject.getInt("Year");
                            // Running totals of this load, reset above before the first month.
                            presentTotal += pwp;
                            periodTotal += twp;
                            // percentage rounded to two decimals
                            double percentage = Math.round(((pwp / twp) * 100.0) * 100.0) / 100.0;
                            // whole numbers are written without a fraction
                            String presentText = "";
                            // Example: pwp 19 and twp 22 give 19/22*100*100 = 8636.36, rounded to
                            // 8636, then /100 = 86.36. This check writes 19.0 as "19" and keeps
                            // 19.5 as "19.5".
                            if (pwp - ((long) pwp) != 0.0d) {
                                presentText = presentText + pwp;
                            } else {
                                presentText = presentText + ((long) pwp);
                            }

                            String totalText = "";
                            // The same rule applies to the total: 22.0 becomes "22".
                            if (twp - ((long) twp) != 0.0d) {
                                totalText = totalText + twp;
                            } else {
                                totalText = totalText + ((long) twp);
                            }

                            String percentageText = "";
                            // 86.36 keeps its fraction; 100.0 becomes "100".
                            if (percentage - ((long) percentage) != 0.0d) {
                                percentageText = percentageText + percentage;
                            } else {
                                percentageText = percentageText + ((long) percentage);
                            }

                            // Parsing the texts back gives the same values as twp minus pwp. For
                            // example, "22" and "19.5" give 2.5 absent periods.
                            absentPeriods = Double.parseDouble(totalText) - Double.parseDouble(presentText);
                            // days of the month so far (current month) or the whole month
                            Calendar cal = new GregorianCalendar(yearInt, month - 1, 1);
                            // The number of days in that month, e.g. 29 for February 2024.
                            double monthDays = (double) cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                            // For the month whose name matches today's month, only the days so far
                            // count, e.g. day 15 instead of 30. The match compares names only and
                            // ignores case.
                            if (monthName.equalsIgnoreCase(currentMonthName)) {
                                monthDays = Double.parseDouble(currentDay);
                            }
                            // Example: a 30-day month with 22 total periods gives 8. In the
                            // current month on day 15, 12 periods give 3.
                            double nonWorkingDays = monthDays - Double.parseDouble(totalText);
                            MonthAttendance attendance = new MonthAttendance();
                            attendance.setMonth(month);
                            attendance.setMonthName(monthName);
                            // Month name and display name receive the same server MonthName value.
                            attendance.setDisplayName(AttendanceFragment.this.monthName);
                            attendance.setPresentPeriods(pwp);
                            attendance.setTotalPeriods(twp);
                            attendance.setYear(yearInt);
                            attendance.setPercentage(Double.parseDouble(percentageText));
                            attendance.setPresent(Double.parseDouble(presentText));
                            attendance.setTotal(Double.parseDouble(totalText));
                            attendance.setAbsent(absentPeriods);
                            attendance.setNonWorkingDays(nonWorkingDays);
                            attendance.setMonthlyAttendance(isMonthly);

                            monthRecords.add(attendance);
                        }
                        // selectedMonth is fixed to "All Months" here. Within this load, every
                        // record therefore takes the first branch below, and the counts are summed
                        // over all months.
                        selectedMonth = "All Months";
                        MonthAttendance monthAttendance = new MonthAttendance();
                        presentCount = 0.0d;
                        totalCount = 0.0d;
                        absentCount = 0.0d;

                        while (i < monthRecords.size()) {
                            monthAttendance = monthRecords.get(i);
                            TableRow row;
                            if (selectedMonth.equalsIgnoreCase("All Months")) {
                                presentCount += monthAttendance.getPresent();
                                totalCount += monthAttendance.getTotalPeriods();
                                absentCount += monthAttendance.getAbsent();
                                // The heading is set on each pass but always to the same text.
                                monthNameText.setText("Attendance for " + selectedMonth);
                                monthNameText.setVisibility(View.VISIBLE);
                                row = new TableRow(activity);
                                TextView mh = createHighlightedCell(monthAttendance.getMonthName(), 1.5f, monthAttendance.getMonthlyAttendance());
                                double present = monthAttendance.getPresent();
                                // Only a trailing ".0" is removed, so 20.0 shows as "20" and 10.05
                                // keeps its fraction.
                                TextView pc = createCell(String.valueOf(present).replaceAll("\\.0$", "") + "/" + String.valueOf(monthAttendance.getTotal()).replaceAll("\\.0$", ""), 1.0f);
                                // The stored percentage is rounded again to two places and is not
                                // trimmed. String.valueOf always prints a decimal, so 100 shows as
                                // "100.0".
                                TextView pcnt = createCell(String.valueOf(((double) Math.round(monthAttendance.getPercentage() * 100.0d)) / 100.0d), 1.0f);
                                row.addView(mh);
                                row.addView(pc);
                                row.addView(pcnt);
                                // i counts records, not table rows. The first data row under the
                                // header is therefore white, and rows then alternate with grey.
                                if (i % 2 == 0) {
                                    row.setBackgroundColor(Color.WHITE);
                                } else {
                                    row.setBackgroundColor(Color.parseColor("#D8D8D8"));
                                }
                                attendanceTable.addView(row);
                                // Only the cells drawn blue and underlined get a click listener,
                                // so look and clickability match.
                                if (monthAttendance.getMonthlyAttendance() == 0) {
                                    mh.setOnClickListener(new MonthClickListener(AttendanceFragment.this, monthAttendance));
                                }
                            } else if (monthAttendance.getMonthName().equalsIgnoreCase(selectedMonth)) {
                                presentCount = monthAttendance.getPresent();
                                totalCount = monthAttendance.getTotalPeriods();
                                absentCount = monthAttendance.getAbsent();
                                monthNameText.setText("Attendance for the Month of " + selectedMonth);
                                row = new TableRow(activity);
                                TextView monthdet = createHighlightedCell(monthAttendance.getMonthName(), 1.5f, monthAttendance.getMonthlyAttendance());
                                double present = monthAttendance.getPresent();
                                TextView pc = createCell(String.valueOf(present).replaceAll("\\.0$", "") + "/" + String.valueOf(monthAttendance.getTotal()).replaceAll("\\.0$", ""), 1.0f);
                                TextView pcnt = createCell(String.valueOf(((double) Math.round(monthAttendance.getPercentage() * 100.0d)) / 100.0d), 1.0f);
                                row.addView(monthdet);
                                row.addView(pc);
                                row.addView(pcnt);
                                row.setBackgroundColor(Color.WHITE);
                                attendanceTable.addView(row);
                            }
                            i++;
                        }

                        // The total row sums raw pwp and twp, not the per-month present and total
                        // counts.
                        TableRow trow = new TableRow(activity);
                        trow.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
                        TextView total = createHighlightedCell("Total", 1.5f, 1);
                        TextView tp = createCell(String.valueOf(presentTotal).replaceAll("\\.0$", "") + "/" + String.valueOf(periodTotal).replaceAll("\\.0$", ""), 1.0f);
                        // Example: 200 of 220 gives 200/220*100*100 = 9090.9, rounded to 9091,
                        // then /100 = 90.91.
                        TextView tpnt = createCell(String.valueOf(((double) Math.round(((presentTotal / periodTotal) * 100.0) * 100.0)) / 100.0d), 1.0f);
                        trow.addView(total);
                        trow.addView(tp);
                        trow.addView(tpnt);
                        attendanceTable.addView(trow);
                        pieChart.setVisibility(View.VISIBLE);
                        pieChart.clear();
                        pieChart.setUsePercentValues(false);
                        pieChart.setDescription("");
                        ArrayList<Entry> yVals = new ArrayList();
                        // The cast truncates, so 19.5 present periods show as 19 in the chart.
                        int presentValue = (int) presentCount;
                        int absentValue = (int) absentCount;
                        // Each Entry takes a value, then an x-index. Index 0 is Present and index
                        // 1 is Absent, matching the order of the xVals labels below.
                        yVals.add(new Entry( presentValue, 0));
                        yVals.add(new Entry(absentValue, 1));

                        PieDataSet dataSet = new PieDataSet(yVals, "");
                        dataSet.setValueFormatter(new AttendanceValueFormatter(this));
                        int[] sliceColors;
                        // When one side is zero, only one colour is supplied, so the slice that is
                        // shown gets its own colour: red for absent only, green for present only.
                        if (presentValue == 0 && absentValue > 0) {
                            sliceColors = new int[]{Color.RED};
                        } else if (absentValue == 0 && presentValue > 0) {
                            sliceColors = new int[]{Color.rgb(139, 158, 109)};
                        } else {
                            sliceColors = new int[]{Color.rgb(139, 158, 109), Color.RED};
                        }
                        ArrayList<Integer> colors = new ArrayList();
                        for (int k = 0; k < sliceColors.length; k++) {
                            colors.add(Integer.valueOf(sliceColors[k]));
                        }
                        dataSet.setColors(colors);
                        ArrayList<String> xVals = new ArrayList();
                        xVals.add("Present");
                        xVals.add("Absent");
                        dataSet.setDrawValues(true);
                        ChartData<IPieDataSet> pieData = new PieData(xVals, dataSet);
                        pieData.setValueTextSize(13.0f);
                        pieChart.setData(pieData);
                        pieChart.getData().setHighlightEnabled(true);
                        // Highlights x-index 1 in data set 0, which is the Absent slice.
                        pieChart.highlightValue(new Highlight(1, 0));
                        pieChart.invalidate();
                        // ChartHelper receives the summed counts; totalCount comes from
                        // getTotalPeriods, the raw twp values.
                        chartHelper.prepare(totalCount, presentCount, absentCount, true).show(null);
                        if (presentCount == 0.0d && absentCount == 0.0d) {
                            chartLayout.setVisibility(View.GONE);
                        } else {
                            chartLayout.setVisibility(View.VISIBLE);
                        }
                        graphFrame.setVisibility(View.GONE);
                        chartLayout.setVisibility(View.GONE);
                        // The alert is hidden and the main layout shown only on this success path.
                        alertText.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // An empty month array shows the alert. The main layout becomes invisible but
                    // keeps its space.
                    alertText.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    // A response without the result property is reported the same way as a failed
                    // call.
                    AlertUtils.showErrorAlert(activity);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            } catch (Exception e2) {
                e2.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    public final void startAttendanceLoad() {
         // Without network info, or with a network that is unavailable or not connected, only a
         // toast appears and nothing loads. Otherwise a new task is built for each call, because
         // an AsyncTask instance runs only once.
         connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }else {
            new LoadAttendanceTask().execute(new String[0]);
        }
    }

    /**
     * Looks up views through getView(), so it must run after onCreateView has inflated the layout;
     * onActivityCreated calls it at that point.
     */
    public final void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        attendanceTable = (TableLayout) getView().findViewById(R.id.tl_attendance);
        graphFrame = (LinearLayout) getView().findViewById(R.id.frmGraph);
        mainLayout = (LinearLayout) getView().findViewById(R.id.ll_main);
        chartLayout = (LinearLayout) getView().findViewById(R.id.ll_graph);
        mainLayout.setVisibility(View.VISIBLE);
        pieChart = (PieChart) getView().findViewById(R.id.piechart);
        alertText = (TextView) getView().findViewById(R.id.alert_message_text);
        monthNameText = (TextView) getView().findViewById(R.id.month_name);
        monthNameText.setTypeface(Typeface.SERIF);
        alertText.setText("Attendance not Available");
        alertText.setTypeface(labelTypeface);
        alertText.setVisibility(View.GONE);
        Calendar today = Calendar.getInstance();
        // The full month name in the default locale, matched against the server's MonthName
        // values.
        currentMonthName = today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // The day of the month is kept as a string because it is later compared and parsed per
        // month.
        currentDay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        currentWeekDayName = today.getDisplayName(Calendar.DAY_OF_MONTH, Calendar.LONG, Locale.getDefault());
        // ChartHelper gets the application context stored in onActivityCreated.
        chartHelper = new ChartHelper(context);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: activity and context come first, the ids are read before the load,
        // labelTypeface is created before initViews uses it, and initViews runs before
        // startAttendanceLoad needs the dialog and views.
        activity = getActivity();
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each read falls back to the field's current value, which is null on first creation.
        userId = prefs.getString("UseridKey", userId);
        classId = prefs.getString("ClassidKey", classId);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
        labelTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        initViews();
        startAttendanceLoad();
    }

    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the search action while this fragment's menu is shown.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendance, container, false);
    }

    public void onPause() {
        // loadingDialog is set only in initViews, so this relies on onActivityCreated having run.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // On every resume, logs a PAGE_ATTENDANCE analytics event carrying the stored user name,
        // or an empty string if none is stored.
        String userName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_ATTENDANCE",bundle);
    }

    public void onStart() {
        super.onStart();
    }
}
