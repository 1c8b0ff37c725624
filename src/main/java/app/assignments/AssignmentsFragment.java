/*
 * Shows one student's assignments in a pull-to-refresh list, loading them in pages from a SOAP
 * call whose result is a JSON array. onActivityCreated clears the two static lists, wires the
 * views and runs AssignmentsLoadTask with the initial-load flag set. Pulling from the top fetches
 * items newer than newestId, and pulling from the bottom fetches items older than oldestId. Both
 * tasks copy the items already held, append the fetched ones, sort by numeric id in descending
 * order and set a new adapter. The search box filters allAssignments into assignments, and a long
 * click opens a contextual action bar whose view action starts SubmitAssignment with the chosen
 * item's fields.
 */
package app.assignments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import app.adapters.AssignmentAdapter;
import app.portal.core.api.ApiCaller;
import app.portal.core.models.AssignmentItem;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.LoadingDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.rbschool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.ksoap2.serialization.SoapObject;

/**
 * The fragment is its own search, click and long-click listener, so setupViews and
 * onCreateOptionsMenu register this.
 */
public class AssignmentsFragment extends Fragment
        implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Row view highlighted by the last long click; its highlight is cleared when the action bar
     * ends or when a plain click closes the bar.
     */
    public View selectedRowView;
    public SearchView searchView;
    /**
     * Items the list shows. It is static, so every instance shares it and it outlives one fragment
     * until onActivityCreated clears it; after a search it holds only the matches.
     */
    public static ArrayList<AssignmentItem> assignments = new ArrayList<AssignmentItem>();
    public PullToRefreshListView pullToRefreshList;
    public ListView listView;
    public AssignmentAdapter adapter;
    public TextView alertMessage;
    public Context context;
    public Activity activity;
    public String userId;
    public String studentEnrollmentId;
    public android.net.ConnectivityManager connectivityManager = null;
    public Typeface typeface;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Paging cursors. After a non-empty load, newestId is the largest id held and is sent by
     * refreshes from the top, while oldestId is the smallest and is sent by loads from the bottom.
     * Both stay 0 until the first non-empty load.
     */
    public long oldestId = 0, newestId = 0;
    /**
     * Fields of the last clicked or long-clicked item, which the action bar reads when it builds
     * the SubmitAssignment intent.
     */
    public String selectedId, selectedCode, selectedTitle, selectedDescription, selectedSubject, selectedAltCode,
            selectedStatus, selectedMaxMarks, selectedCategory, selectedFileStatus;
    /**
     * True only from onActivityCreated until the first AssignmentsLoadTask finishes; while set,
     * that task shows the loading dialog and sets oldestId.
     */
    public boolean initialLoading = false;
    /**
     * Full unfiltered list that searches read from. After each non-empty load it is the same list
     * object as assignments, so sorting one sorts the other.
     */
    public static ArrayList<AssignmentItem> allAssignments = new ArrayList<AssignmentItem>();
    public LoadingDialog loadingDialog;
    /**
     * Non-null while the contextual action bar is open; onDestroyActionMode resets it.
     */
    public ActionMode actionMode;
    /**
     * Academic year sent with every request; 0 unless the fragment arguments supply one.
     */
    public int academicYearId = 0;

    public AssignmentsFragment() {
        // Required empty public constructor
    }

    /**
     * Sorts assignments by id, newest first, and sets a fresh adapter. With no items it hides only
     * the inner list view and leaves the pull-to-refresh container and the alert as they are.
     * onQueryTextChange calls it after each change to the query.
     */
    public final void displayAssignments() {

        if (assignments.size() > 0) {

            Collections.sort(assignments, new Comparator<AssignmentItem>() {

                @Override
                public int compare(AssignmentItem lhs, AssignmentItem rhs) {
                    // Parses both ids as ints and subtracts, which gives descending order: for ids
                    // "12" and "7", compare(12, 7) returns 7 - 12 = -5, so 12 comes first. An id
                    // that is not a number makes parseInt throw here.
                    return Integer.parseInt(rhs.getId()) - (Integer.parseInt(lhs.getId()));
                }
            });

            listView.setVisibility(View.VISIBLE);
            adapter = new AssignmentAdapter(context, assignments);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches items newer than newestId, but only when an active network exists, is available and
     * is connected; otherwise it shows a toast and starts no task.
     */
    public final void loadAssignments() {
        alertMessage.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.VISIBLE);
        connectivityManager = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            // A new task object is needed on each call because an AsyncTask instance can be
            // executed only once.
            AssignmentsLoadTask assignmentsLoadTask = new AssignmentsLoadTask();
            assignmentsLoadTask.execute();

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the same network check as loadAssignments, then fetches items older than oldestId for a
     * pull from the bottom.
     */
    public final void loadOlderAssignments() {
        alertMessage.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.VISIBLE);
        connectivityManager = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            OlderAssignmentsTask olderAssignmentsTask = new OlderAssignmentsTask();
            olderAssignmentsTask.execute();

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the first page or newer items. The network call runs in doInBackground and leaves its
     * result in response, and onPostExecute parses that result on the UI thread.
     */
    public class AssignmentsLoadTask extends AsyncTask<String, String, String> {

        public SoapObject response = null;

        @Override
        public void onPreExecute() {
            // Only the first load shows the dialog; later pulls from the top run without it.
            if (initialLoading) {
                loadingDialog.show();
            }
        }

        @Override
        public String doInBackground(String... urls) {

            try {
                // Sends 0 as the older cursor and newestId as the newer one, so the first load
                // sends 0 for both. If studentEnrollmentId is null or not a number, parseInt
                // throws, the catch logs it, response stays null and onPostExecute passes control
                // to handleNoResponse.
                response = ApiCaller.getAssignments(context, Integer.parseInt(studentEnrollmentId), 0, newestId, academicYearId);
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {

            try {

                if (response != null) {

                    String responseString;

                    // Ends the pull indicator whenever a response arrived, before any parsing can
                    // fail.
                    pullToRefreshList.onRefreshComplete();
                    // The JSON text arrives as the string value of this single SOAP property;
                    // without the property the task treats the call as unanswered.
                    if (response.getProperty("Parent_get_assignments_byayidResult") != null) {

                        responseString = response.getProperty("Parent_get_assignments_byayidResult").toString();

                        try {

                            JSONArray jsonArray = new JSONArray(responseString);

                            // An empty array leaves assignments unchanged, so the check further
                            // down decides what to show from the items already held.
                            if (jsonArray.length() > 0) {
                                assignments = null;
                                assignments = new ArrayList<AssignmentItem>();
                                // Starts the new list with fresh copies of every item already
                                // held, then adds the fetched items after them. The stored item
                                // view is not copied, so the copies start without one. No fetched
                                // id is checked against the held items, so an item fetched again
                                // appears twice.
                                for (int i = 0; i < allAssignments.size(); i++) {

                                    AssignmentItem assignmentItem = new AssignmentItem();
                                    assignmentItem.setId(allAssignments.get(i).getId());
                                    assignmentItem.setTitle(allAssignments.get(i).getTitle());
                                    assignmentItem.setDescription(allAssignments.get(i).getDescription());
                                    assignmentItem.setCode(allAssignments.get(i).getCode());
                                    assignmentItem.setSubject(allAssignments.get(i).getSubject());
                                    assignmentItem.setAltCode(allAssignments.get(i).getAltCode());
                                    assignmentItem.setStatus(allAssignments.get(i).getStatus());
                                    assignmentItem.setMaxMarks(allAssignments.get(i).getMaxMarks());
                                    assignmentItem.setCategory(allAssignments.get(i).getCategory());
                                    assignmentItem.setFileStatus(allAssignments.get(i).getFileStatus());
                                    assignmentItem.setMarks(allAssignments.get(i).getMarks());
                                    assignmentItem.setTeacherRemarks(allAssignments.get(i).getTeacherRemarks());
                                    assignments.add(assignmentItem);

                                }

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject assignmentObject = jsonArray.getJSONObject(i);

                                    // Each field falls back to "" when its key is absent from the
                                    // entry.
                                    String id = assignmentObject.has("AssignmentID") ? assignmentObject.getString("AssignmentID") : "";
                                    String title = (assignmentObject.has("Title") && (assignmentObject.getString("Title") != null)) ?
                                            assignmentObject.getString("Title") : "";
                                    String description = (assignmentObject.has("Description")) ? assignmentObject.getString("Description") : "";
                                    String code = (assignmentObject.has("D") ? assignmentObject.getString("D") : "");
                                    // A missing SubjectName gives "", as in OlderAssignmentsTask, so
                                    // the search can compare it.
                                    String subject = (assignmentObject.has("SubjectName") ? assignmentObject.getString("SubjectName") : "");
                                    String altCode = (assignmentObject.has("A") ? assignmentObject.getString("A") : "");
                                    String status = (assignmentObject.has("Status1") ? assignmentObject.getString("Status1") : "");
                                    String maxMarks = (assignmentObject.has("MaxMarks") ? assignmentObject.getString("MaxMarks") : "");
                                    String category = (assignmentObject.has("AssignmentCategoryName") ? assignmentObject.getString("AssignmentCategoryName") : "");
                                    String fileStatus = (assignmentObject.has("FileStatus") && (assignmentObject.getString("FileStatus") != null) ?
                                            assignmentObject.getString("FileStatus") : "");
                                    String marks = assignmentObject.has("Marks") ? assignmentObject.getString("Marks") : "";
                                    String teacherRemarks = "";
                                    if (assignmentObject.has("TeacherRemarks"))
                                        teacherRemarks = assignmentObject.getString("TeacherRemarks");

                                    AssignmentItem assignmentItem = new AssignmentItem();
                                    assignmentItem.setId(id);
                                    assignmentItem.setTitle(title);
                                    assignmentItem.setDescription(description);
                                    assignmentItem.setCode(code);
                                    assignmentItem.setSubject(subject);
                                    assignmentItem.setAltCode(altCode);
                                    assignmentItem.setStatus(status);
                                    assignmentItem.setMaxMarks(maxMarks);
                                    assignmentItem.setCategory(category);
                                    assignmentItem.setFileStatus(fileStatus);
                                    assignmentItem.setMarks(marks);
                                    assignmentItem.setTeacherRemarks(teacherRemarks);

                                    // Keeps only entries that carry QuestionBankQuestionID with
                                    // the value 0 and drops any entry without that key. A value
                                    // that is not a number makes getInt throw, and the
                                    // JSONException handler turns that into a toast and closes the
                                    // activity.
                                    if (assignmentObject.has("QuestionBankQuestionID"))
                                        if (assignmentObject.getInt("QuestionBankQuestionID") == 0) {
                                            assignments.add(assignmentItem);
                                        }
                                }

                                // This is already true when any items were held before the fetch,
                                // even if every fetched entry was dropped.
                                if (assignments.size() > 0) {

                                    // From here both static fields point to the same list, so
                                    // later searches and the next load start from this merged set.
                                    allAssignments = assignments;

                                    Collections.sort(assignments, new Comparator<AssignmentItem>() {

                                        @Override
                                        public int compare(AssignmentItem lhs, AssignmentItem rhs) {
                                            return Integer.parseInt(rhs.getId()) - (Integer.parseInt(lhs.getId()));
                                        }
                                    });

                                    // After the descending sort the first item has the largest id.
                                    // With ids 31, 27 and 12, newestId becomes 31 and, on the
                                    // first load, oldestId becomes 12.
                                    newestId = Integer.parseInt(assignments.get(0).getId());

                                    // Only the first load sets oldestId here; later pulls from the
                                    // top keep the lower bound found so far, and
                                    // OlderAssignmentsTask lowers it.
                                    if (initialLoading) {
                                        oldestId = Integer.parseInt(assignments.get(assignments.size() - 1).getId());
                                    }

                                    // A new adapter over the merged list replaces the old one
                                    // instead of updating it.
                                    adapter = new AssignmentAdapter(context, assignments);
                                    listView.setAdapter(adapter);
                                    alertMessage.setVisibility(View.GONE);
                                    pullToRefreshList.setVisibility(View.VISIBLE);

                                } else {

                                    alertMessage.setVisibility(View.VISIBLE);
                                    pullToRefreshList.setVisibility(View.GONE);

                                }
                            }

                            // Runs for empty and non-empty arrays alike: it scrolls back to the
                            // top row when there is anything to show, and otherwise swaps the list
                            // for the "No Data Available" message.
                            if (assignments != null && assignments.size() > 0) {
                                listView.setSelection(0);
                                alertMessage.setVisibility(View.GONE);
                                pullToRefreshList.setVisibility(View.VISIBLE);
                            } else {
                                alertMessage.setVisibility(View.VISIBLE);
                                pullToRefreshList.setVisibility(View.GONE);
                            }

                        } catch (JSONException je) {

                            je.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            // A parse error closes the host activity after the toast, not just
                            // this list.
                            activity.finish();
                        }
                    } else {
                        // A response without the expected property is handled the same way as no
                        // response at all.
                        ActivityHelper.handleNoResponse(activity);
                    }

                } else {
                    ActivityHelper.handleNoResponse(activity);
                }

            } catch (Exception e) {
                // Any other failure, such as a non-numeric id reaching parseInt, also shows the
                // toast and closes the activity.
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }

            // Reached after success and after each handled failure, so the flag is cleared and the
            // dialog is closed whatever happened.
            if (initialLoading) {
                initialLoading = false;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Loads the page older than oldestId for a pull from the bottom. It merges items the same way
     * AssignmentsLoadTask does but updates the other cursor and restores a different scroll
     * position.
     */
    public class OlderAssignmentsTask extends AsyncTask<String, String, String> {

        public SoapObject response = null;

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... urls) {

            try {
                // Sends oldestId as the older cursor and 0 for the newer one. An exception here
                // leaves response null, the same as in the other task.
                response = ApiCaller.getAssignments(context, Integer.parseInt(studentEnrollmentId), oldestId, 0, academicYearId);
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {

            // Closes the dialog first in case the initial load's dialog is still up, since this
            // task never shows one itself.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {

                if (response != null) {

                    String responseString;

                    pullToRefreshList.onRefreshComplete();
                    if (response.getProperty("Parent_get_assignments_byayidResult") != null) {

                        responseString = response.getProperty("Parent_get_assignments_byayidResult").toString();
                    } else {
                        ActivityHelper.handleNoResponse(activity);
                        // Returns early here, so unlike AssignmentsLoadTask the rest of the
                        // method, including the scroll position, is skipped.
                        return;
                    }

                    try {

                        JSONArray jsonArray = new JSONArray(responseString);

                        if (jsonArray.length() > 0) {
                            assignments = null;
                            assignments = new ArrayList<AssignmentItem>();
                            for (int i = 0; i < allAssignments.size(); i++) {

                                AssignmentItem assignmentItem = new AssignmentItem();
                                assignmentItem.setId(allAssignments.get(i).getId());
                                assignmentItem.setTitle(allAssignments.get(i).getTitle());
                                assignmentItem.setDescription(allAssignments.get(i).getDescription());
                                assignmentItem.setCode(allAssignments.get(i).getCode());
                                assignmentItem.setSubject(allAssignments.get(i).getSubject());
                                assignmentItem.setAltCode(allAssignments.get(i).getAltCode());
                                assignmentItem.setStatus(allAssignments.get(i).getStatus());
                                assignmentItem.setMaxMarks(allAssignments.get(i).getMaxMarks());
                                assignmentItem.setCategory(allAssignments.get(i).getCategory());
                                assignmentItem.setFileStatus(allAssignments.get(i).getFileStatus());
                                assignmentItem.setMarks(allAssignments.get(i).getMarks());
                                assignmentItem.setTeacherRemarks(allAssignments.get(i).getTeacherRemarks());
                                assignments.add(assignmentItem);

                            }

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject assignmentObject = jsonArray.getJSONObject(i);

                                String id = assignmentObject.has("AssignmentID") ? assignmentObject.getString("AssignmentID") : "";
                                String title = (assignmentObject.has("Title") && (assignmentObject.getString("Title") != null)) ?
                                        assignmentObject.getString("Title") : "";
                                String description = (assignmentObject.has("Description")) ? assignmentObject.getString("Description") : "";
                                String code = (assignmentObject.has("D") ? assignmentObject.getString("D") : "");
                                String subject = (assignmentObject.has("SubjectName") ? assignmentObject.getString("SubjectName") : "");
                                String altCode = (assignmentObject.has("A") ? assignmentObject.getString("A") : "");
                                String status = (assignmentObject.has("Status1") ? assignmentObject.getString("Status1") : "");
                                String maxMarks = (assignmentObject.has("MaxMarks") ? assignmentObject.getString("MaxMarks") : "");
                                String category = (assignmentObject.has("AssignmentCategoryName") ? assignmentObject.getString("AssignmentCategoryName") : "");
                                String fileStatus = (assignmentObject.has("FileStatus") && (assignmentObject.getString("FileStatus") != null) ?
                                        assignmentObject.getString("FileStatus") : "");
                                String marks = assignmentObject.has("Marks") ? assignmentObject.getString("Marks") : "";
                                String teacherRemarks = "";
                                if (assignmentObject.has("TeacherRemarks"))
                                    teacherRemarks = assignmentObject.getString("TeacherRemarks");

                                AssignmentItem assignmentItem = new AssignmentItem();
                                assignmentItem.setId(id);
                                assignmentItem.setTitle(title);
                                assignmentItem.setDescription(description);
                                assignmentItem.setCode(code);
                                assignmentItem.setSubject(subject);
                                assignmentItem.setAltCode(altCode);
                                assignmentItem.setStatus(status);
                                assignmentItem.setMaxMarks(maxMarks);
                                assignmentItem.setCategory(category);
                                assignmentItem.setFileStatus(fileStatus);
                                assignmentItem.setMarks(marks);
                                assignmentItem.setTeacherRemarks(teacherRemarks);

                                if (assignmentObject.has("QuestionBankQuestionID"))
                                    if (assignmentObject.getInt("QuestionBankQuestionID") == 0) {
                                        assignments.add(assignmentItem);
                                    }
                            }

                            if (assignments.size() > 0) {

                                allAssignments = assignments;

                                Collections.sort(assignments, new Comparator<AssignmentItem>() {

                                    @Override
                                    public int compare(AssignmentItem lhs, AssignmentItem rhs) {
                                        return Integer.parseInt(rhs.getId()) - (Integer.parseInt(lhs.getId()));
                                    }
                                });

                                // The smallest id after the sort becomes the next cursor: with ids
                                // 31, 27, 12, 9 and 4, oldestId becomes 4.
                                oldestId = Integer.parseInt(assignments.get(assignments.size() - 1).getId());

                                adapter = new AssignmentAdapter(context, assignments);
                                listView.setAdapter(adapter);

                                alertMessage.setVisibility(View.GONE);
                                pullToRefreshList.setVisibility(View.VISIBLE);

                            } else {

                                alertMessage.setVisibility(View.VISIBLE);
                                pullToRefreshList.setVisibility(View.GONE);

                            }
                        }

                        // Keep the position where the newly loaded older items begin
                        if (assignments != null && assignments.size() > 0) {
                            // Counts back from the end by the number of fetched entries: with 25
                            // items held after a fetch of 10, row 15 is selected.
                            listView.setSelection(assignments.size() - jsonArray.length());
                        }

                    } catch (JSONException je) {

                        je.printStackTrace();
                        Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }

                } else {
                    ActivityHelper.handleNoResponse(activity);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    /**
     * Builds the dialog and the list views and decides which loader a pull starts. It must run
     * after the fragment's view exists, because it reads views through both the activity and
     * getView().
     */
    public final void setupViews() {

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        pullToRefreshList = activity.findViewById(R.id.listview_assignments);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The mode in effect for this pull tells which edge was dragged: the end loads
                // older items and the start loads newer ones.
                PullToRefreshBase.Mode currentMode = pullToRefreshList.getCurrentMode();
                if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {

                    loadOlderAssignments();
                } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {

                    loadAssignments();
                }

            }
        });
        // BOTH lets the user pull from either edge, which is what makes both branches above
        // reachable.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The message view is found through the fragment's view, while the list is found through
        // the activity. It starts hidden and replaces the list when a load leaves nothing to show.
        alertMessage = (TextView) getView().findViewById(R.id.alert_message_text);
        alertMessage.setText("No Data Available");
        alertMessage.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.VISIBLE);
        alertMessage.setTypeface(typeface);

    }

    /**
     * The order of steps matters. setupViews creates the dialog and views the task touches,
     * initialLoading is set before loadAssignments so onPreExecute shows the dialog, and both
     * static lists are cleared so that items from an earlier instance are not merged into this
     * one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        activity = getActivity();
        // The application context is used for toasts, adapters and system services. The activity
        // is kept separately to start the action bar and the submit screen and to be finished on
        // errors.
        context = activity.getApplicationContext();
        typeface = Typeface.createFromAsset(context.getAssets(), "museo_sans_500.ttf");
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Each read falls back to the field's current value, which is null on a new instance; a
        // null enrollment id then makes the loaders' parseInt fail.
        userId = preferences.getString("UseridKey", userId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);

        setupViews();
        initialLoading = true;

        assignments.clear();
        allAssignments.clear();
        loadAssignments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Reads academic_year_id from the arguments and keeps 0 when there are no arguments or
            // no such key.
            academicYearId = args.getInt("academic_year_id", 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows the search item of the menu passed in, colours its text and hint white, and sends
        // each change to the query to onQueryTextChange.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(AlertUtils.getColor(context, R.color.white));
        searchEditText.setHintTextColor(AlertUtils.getColor(context, R.color.white));
        AlertUtils.tintEditText(searchEditText, getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_assignments, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The click position is shifted down by one before indexing assignments, so position 1
        // maps to item 0. The selection is recorded even when no action bar is open.
        AssignmentItem assignmentItem = assignments.get(position - 1);
        selectedId = assignmentItem.getId();
        selectedCode = assignmentItem.getCode();
        selectedTitle = assignmentItem.getTitle();
        selectedDescription = assignmentItem.getDescription();
        selectedSubject = assignmentItem.getSubject();
        selectedAltCode = assignmentItem.getAltCode();
        selectedStatus = assignmentItem.getStatus();
        selectedMaxMarks = assignmentItem.getMaxMarks();
        selectedCategory = assignmentItem.getCategory();
        selectedFileStatus = assignmentItem.getFileStatus();

        // A plain click while the action bar is open closes the bar, which also runs
        // onDestroyActionMode.
        if (actionMode != null) {

            // selectedRowView is set only by a long click. It is the highlighted row that a plain
            // click clears while the action bar is open.
            selectedRowView.setBackgroundColor(Color.TRANSPARENT);
            actionMode.finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Clears the highlight of every item view stored on the shown items before marking the new
        // row.
        for (int i = 0; i < assignments.size(); i++) {

            if (assignments.get(i).getItemView() != null) {
                assignments.get(i).getItemView().setBackgroundColor(Color.TRANSPARENT);
            }
        }

        selectedRowView = view;

        AssignmentItem assignmentItem = assignments.get(position - 1);
        selectedId = assignmentItem.getId();
        selectedCode = assignmentItem.getCode();
        selectedTitle = assignmentItem.getTitle();
        selectedDescription = assignmentItem.getDescription();
        selectedSubject = assignmentItem.getSubject();
        selectedAltCode = assignmentItem.getAltCode();
        selectedStatus = assignmentItem.getStatus();
        selectedMaxMarks = assignmentItem.getMaxMarks();
        selectedCategory = assignmentItem.getCategory();
        selectedFileStatus = assignmentItem.getFileStatus();

        // When the bar is already open, the pressed item's fields have already replaced the
        // selection above, so the open bar now acts on that item. The row is left unhighlighted
        // and false is returned.
        if (actionMode != null) {

            view.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }

        //Change background for selected item
        view.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));

        // Start the CAB using the ActionMode.Callback
        actionMode = activity.startActionMode(actionModeCallback);

         //set view as selected
        view.setSelected(true);

        // Returning true consumes the long press.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String queryText) {

        // A non-empty query keeps the items from allAssignments whose title, description, subject
        // or altCode contains it, ignoring case; for example "math" matches the subject
        // "Mathematics". An empty query restores the full list, and in both cases
        // displayAssignments sorts and redraws the list.
        if (queryText.length() > 0) {

            ArrayList<AssignmentItem> tempAssignmentItems = new ArrayList<>();
            for (int i = 0; i < allAssignments.size(); i++) {

                AssignmentItem assignmentItem = allAssignments.get(i);
                String title = assignmentItem.getTitle();
                String description = assignmentItem.getDescription();
                String subject = assignmentItem.getSubject();
                String altCode = assignmentItem.getAltCode();

                if (title.toLowerCase().contains(queryText.toLowerCase())
                        || description.toLowerCase().contains(queryText.toLowerCase())
                        || subject.toLowerCase().contains(queryText.toLowerCase())
                        || altCode.toLowerCase().contains(queryText.toLowerCase()))
                    tempAssignmentItems.add(assignmentItem);
            }
            // assignments now holds only the matches, so click positions and the action bar read
            // from the filtered list.
            assignments = tempAssignmentItems;
        } else {
            // This is the same list object as allAssignments, not a copy, so the sort in
            // displayAssignments sorts the full list too.
            assignments = allAssignments;
        }

        displayAssignments();
        // Returning false leaves the SearchView free to apply its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reads the user name from the same preferences file that onActivityCreated opens; context
        // was set there, and onActivityCreated runs before onResume.
        SharedPreferences myprefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = myprefs.getString("usernamekey", "");
        Bundle bundle = new Bundle();

        bundle.putString("user_name", userName);
        // Logs a page-view event that carries the user name each time the fragment resumes.
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_ASSIGNMENTS", bundle);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {

        // loadingDialog is created in setupViews, so this relies on onActivityCreated having run
        // first.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Callbacks for the contextual bar that a long click starts; they act on the selected fields
     * that the click handlers fill.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_assignment, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                // The edit action only closes the bar.
                case R.id.action_edit:

                    mode.finish();

                    return true;

                case R.id.action_view:

                    // Passes the selected fields as string extras for SubmitAssignment to read.
                    Intent submitIntent = new Intent(activity, SubmitAssignment.class);
                    submitIntent.putExtra("assignment_id", selectedId);
                    submitIntent.putExtra("assignment_title", selectedTitle);
                    submitIntent.putExtra("assignment_code", selectedCode);
                    submitIntent.putExtra("assignment_description", selectedDescription);
                    submitIntent.putExtra("assignment_subject", selectedSubject);
                    submitIntent.putExtra("assignment_altcode", selectedAltCode);
                    submitIntent.putExtra("assignment_status", selectedStatus);
                    submitIntent.putExtra("assignment_maxmarks", selectedMaxMarks);
                    submitIntent.putExtra("assignment_category", selectedCategory);
                    submitIntent.putExtra("assignment_filestatus", selectedFileStatus);
                    startActivity(submitIntent);

                    // Action picked, so close the CAB
                    mode.finish();

                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Clearing the field lets the next long click start a new bar, since onItemClick and
            // onItemLongClick both test it.
            actionMode = null;
            // selectedRowView was set by the long click that started this mode, so it is not null
            // here.
            selectedRowView.setBackgroundColor(Color.TRANSPARENT);
        }
    };

}
