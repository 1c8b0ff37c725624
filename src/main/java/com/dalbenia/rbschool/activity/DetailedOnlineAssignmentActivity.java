/*
 * Shows one online assignment, which arrives in the intent as a parcelable under "data". Its
 * subject, heading, dates and remarks go into text views, its question and description HTML go
 * into two video-capable web views, and its files, answer file and corrected file go into document
 * and media lists. onCreate reads prefs and the model, then populateData builds every view, and
 * only after that does fetchDataFromServer start FetchOnlineAssignmentDetailTask, whose
 * onPostExecute fills in the max and obtained marks. The media lists are held in fields so
 * stopSounds can halt any player they hold whenever the screen leaves the foreground.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.adapters.FilesAdapter;
import app.portal.core.api.ApiCaller;
import com.app.core.helpers.DescriptionFullscreenListener;
import com.app.core.helpers.DescriptionWebChromeClient;
import com.app.core.helpers.DescriptionWebViewClient;
import com.app.core.helpers.QuestionFullscreenListener;
import com.app.core.helpers.QuestionWebChromeClient;
import com.app.core.helpers.QuestionWebViewClient;
import com.app.core.helpers.ScrollChangedListener;
import app.portal.core.utils.AlertUtils;
import com.app.core.utils.VideoEnabledWebChromeClient;
import com.school.app.utils.FilePathParser;
import app.portal.core.utils.LoadingDialog;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.model.FilePathModelClass;
import com.dalbenia.rbschool.model.OnlineAssignmentFilesModel;
import com.dalbenia.rbschool.model.OnlineAssignmentModel;
import com.dalbenia.rbschool.utils.ExpandedListViewCustom;
import com.dalbenia.rbschool.utils.VideoEnabledWebView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailedOnlineAssignmentActivity extends BaseActivity {


    public Typeface myFonts;
    /**
     * Raw file paths of the assignment's own files, added before any slash or space rewriting;
     * populateData appends to it, so onCreate must create it first.
     */
    public ArrayList<String> fileUrls;
    public TextView tv_subject, tv_heading, max_marks_tv, obtained_marks_tv, assignment_date_tv, assignment_due, submitted_due, remarks_tv;
    public LoadingDialog loadingDialog;
    public AppCompatActivity activity;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String userId = "0";
    public String enrollmentId;
    /**
     * Read from the intent in onCreate; populateData and the fetch task both dereference it, so it
     * must be set before either runs.
     */
    public OnlineAssignmentModel assignment;
    public LinearLayout ll_main;
    public ExpandedListViewCustom descList, mediaList, ansList, ansMediaList, correctedList, correctedMediaList;
    /**
     * Media entries only, meaning video and image extensions, for the assignment, answer and
     * corrected files. Each list stays null until populateData finds a file for that section,
     * which is why stopSounds checks each one for null.
     */
    public ArrayList<FilePathModelClass> descFiles, ansFiles, correctedFiles;
    public int expandedAns;
    public VideoEnabledWebView webDesc;
    /**
     * Set from the server reply's MaxMarks; it stays 0 if the fetch fails or never runs.
     */
    public int maxMarks;

    public VideoEnabledWebView webQuestion;

    /**
     * For each of the three media lists that exists, stops every entry's player and puts its
     * thumbnail and play icon back in place of the progress view, so the item shows as ready to
     * play again. Entries that never created a player are skipped.
     */
    public final void stopSounds() {
        if (descFiles != null && descFiles.size() > 0) {
            for (FilePathModelClass file : descFiles) {
                if (file.getMediaHolder() != null && file.getMediaHolder().getPlayer() != null) {
                    file.getMediaHolder().getPlayer().stop();
                    file.getPlayIcon().setVisibility(View.VISIBLE);
                    file.getThumbnail().setVisibility(View.VISIBLE);
                    file.getProgressView().setVisibility(View.GONE);
                }
            }
        }
        if (ansFiles != null && ansFiles.size() > 0) {
            for (FilePathModelClass file : ansFiles) {
                if (file.getMediaHolder() != null && file.getMediaHolder().getPlayer() != null) {
                    file.getMediaHolder().getPlayer().stop();
                    file.getPlayIcon().setVisibility(View.VISIBLE);
                    file.getThumbnail().setVisibility(View.VISIBLE);
                    file.getProgressView().setVisibility(View.GONE);
                }
            }
        }
        if (correctedFiles != null && correctedFiles.size() > 0) {
            for (FilePathModelClass file : correctedFiles) {
                if (file.getMediaHolder() != null && file.getMediaHolder().getPlayer() != null) {
                    file.getMediaHolder().getPlayer().stop();
                    file.getPlayIcon().setVisibility(View.VISIBLE);
                    file.getThumbnail().setVisibility(View.VISIBLE);
                    file.getProgressView().setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Loads the server copy of the assignment. Only MaxMarks and the first answer's Marks are read
     * from it, and everything else shown comes from the intent. doInBackground leaves response null
     * on any failure, so onPostExecute treats that the same as an empty reply.
     */
    public class FetchOnlineAssignmentDetailTask extends AsyncTask<String, String, String> {

        /**
         * Written on the worker thread and read in onPostExecute on the main thread; AsyncTask
         * orders that hand-off.
         */
        public SoapObject response;

        @Override
        public String doInBackground(String... params) {

            try {

                // The record is picked by the stored enrollment id plus the model's assignment and
                // schedule ids.
                response = ApiCaller.getStudentOnlineAssignment(getApplicationContext(), enrollmentId, assignment.getOnlineAssignmentId(), assignment.getAssignmentScheduleId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            //Stop Custom Progress Dialog if there is...
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {
                if (response != null) {
                    if (response.getProperty("get_StudentOnlineAssignmentResult") != null) {
                        String res = response.getProperty("get_StudentOnlineAssignmentResult").toString();

                        // The result property holds a JSON string. getInt throws if MaxMarks is
                        // missing or not a number, and that lands in the catch, which shows the
                        // alert.
                        JSONObject jsonObject = new JSONObject(res);
                        maxMarks = jsonObject.getInt("MaxMarks");
                        max_marks_tv.setText("Max Marks : " + maxMarks);
                        JSONArray answers = jsonObject.getJSONArray("Answers");
                        // With no answers, the obtained-marks view keeps whatever text the layout
                        // gave it.
                        if (answers.length() > 0) {
                            String marks;
                            JSONObject object = (JSONObject) answers.get(0);
                            marks = object.getString("Marks");
                            // A JSON null comes back from getString as the text "null", so that
                            // and empty text both show "--". For example, {"Marks":null} gives
                            // "Obtained Marks : --" and {"Marks":"7"} gives "Obtained Marks : 7".
                            if (marks == null || marks.length() <= 0 || marks.equalsIgnoreCase("null")) {
                                obtained_marks_tv.setText("Obtained Marks : " + "--");
                            } else
                                obtained_marks_tv.setText("Obtained Marks : " + marks);
                        }


                    } else {
                        AlertUtils.showAlert(activity);
                    }
                } else {
                    AlertUtils.showAlert(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtils.showAlert(activity);
            }
        }

        @Override
        public void onPreExecute() {
            // loadingDialog is created in populateData, so this task must not start before that
            // method runs.
            loadingDialog.show();
        }
    }

    /**
     * Starts the fetch only when an active network reports itself both available and connected.
     * Otherwise a toast is shown and the marks are not filled in during this visit.
     */
    public final void fetchDataFromServer() {
        ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMan.getActiveNetworkInfo() != null && connMan.getActiveNetworkInfo().isAvailable() && connMan.getActiveNetworkInfo().isConnected()) {
            new FetchOnlineAssignmentDetailTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }


    public final void populateData() {

        // Reads from the prefs opened in onCreate; gives "0" when no id is stored.
        enrollmentId = prefs.getString("studentEnrollmentIdKey", "0");


        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        tv_subject = (TextView) findViewById(R.id.subject_assignments);
        tv_heading = (TextView) findViewById(R.id.heading_assignments);

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        webDesc = (VideoEnabledWebView) findViewById(R.id.webview);
        webQuestion = (VideoEnabledWebView) findViewById(R.id.questionWebview);

        descList = (ExpandedListViewCustom) findViewById(R.id.list_files);
        mediaList = (ExpandedListViewCustom) findViewById(R.id.list_images_videos);
        ansList = (ExpandedListViewCustom) findViewById(R.id.ans_list_files);
        ansMediaList = (ExpandedListViewCustom) findViewById(R.id.ans_list_images_videos);
        correctedList = (ExpandedListViewCustom) findViewById(R.id.corrected_list_files);
        correctedMediaList = (ExpandedListViewCustom) findViewById(R.id.corrected_list_images_videos);
        max_marks_tv = (TextView) findViewById(R.id.max_marks_tv);
        obtained_marks_tv = (TextView) findViewById(R.id.obtained_marks_tv);
        assignment_date_tv = (TextView) findViewById(R.id.assignment_date_tv);
        assignment_due = (TextView) findViewById(R.id.assignment_due);
        submitted_due = (TextView) findViewById(R.id.submitted_due);
        remarks_tv = (TextView) findViewById(R.id.txv_remarks);
        ScrollView scView = (ScrollView) findViewById(R.id.scroll_view);

        // The listener is called on every scroll of the page through the view tree observer.
        scView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this, scView));


        // Both web views get the same settings: JavaScript on, a 16-point default font size and no
        // scroll bars.
        webQuestion.getSettings().setJavaScriptEnabled(true); // enable javascript
        webQuestion.getSettings().setDefaultFontSize(16);
        webQuestion.setHorizontalScrollBarEnabled(false);
        webQuestion.setVerticalScrollBarEnabled(false);

        // Each web view gets its own client pair and fullscreen listener, while the video layout
        // and the single inflated loading view are shared by both chrome clients.
        webQuestion.setWebViewClient(new QuestionWebViewClient(this));
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        //noinspection all
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        VideoEnabledWebChromeClient webChromeClient = new QuestionWebChromeClient(this, ll_main, videoLayout, loadingView, webQuestion);
        // Full-screen toggle callback
        webChromeClient.setFullscreenListener(new QuestionFullscreenListener(this));
        webQuestion.setWebChromeClient(webChromeClient);

        webDesc.getSettings().setJavaScriptEnabled(true); // enable javascript
        webDesc.getSettings().setDefaultFontSize(16);
        webDesc.setHorizontalScrollBarEnabled(false);
        webDesc.setVerticalScrollBarEnabled(false);

        webDesc.setWebViewClient(new DescriptionWebViewClient(this));
        webChromeClient = new DescriptionWebChromeClient(this, ll_main, videoLayout, loadingView, webDesc);
        // Full-screen toggle callback
        webChromeClient.setFullscreenListener(new DescriptionFullscreenListener(this));
        webDesc.setWebChromeClient(webChromeClient);

        try {
            // Base64 lets loadData take the HTML as is, since characters such as '#' and '%' would
            // otherwise need escaping. UTF-8 is always supported, so the catch is not reached in
            // practice.
            String base64 = Base64.encodeToString(assignment.getQuestion().getBytes("UTF-8"), Base64.DEFAULT);
            webQuestion.loadData(base64, "text/html; charset=utf-8", "base64");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            String base64 = Base64.encodeToString(assignment.getDescription().getBytes("UTF-8"), Base64.DEFAULT);
            webDesc.loadData(base64, "text/html; charset=utf-8", "base64");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // These dates are shown as the model holds them, without parsing; the assignment and
        // submitted dates are wrapped in brackets.
        String date = assignment.getAssignmentDate();
        String due = assignment.getDueDate();
        String subDate = assignment.getSubmittedDate();
        String remarks = assignment.getRemarks();

        tv_subject.setText(Html.fromHtml(assignment.getSubject()));
        tv_heading.setText(Html.fromHtml(assignment.getHeading()));
        assignment_date_tv.setText("(" + date + ")");
        assignment_due.setText(due);
        submitted_due.setText("(" + subDate + ")");

        // Empty text or the literal "null" shows "--"; anything else is rendered as HTML.
        if (remarks != null && remarks.length() > 0 && !remarks.equalsIgnoreCase("null"))
            remarks_tv.setText(Html.fromHtml(remarks));
        else
            remarks_tv.setText("--");

        List<OnlineAssignmentFilesModel> files = assignment.getFiles();

        // With no files, neither adapter is set and descFiles stays null.
        if (files.size() > 0) {
            ArrayList<FilePathModelClass> docFiles = new ArrayList<>();
            descFiles = new ArrayList<>();
            docFiles.clear();
            descFiles.clear();
            // Each path is sorted by extension into either the media list or the local document
            // list, and both lists are built fresh on each run.
            for (int i=0;i<files.size();i++){
                OnlineAssignmentFilesModel fm = files.get(i);
                String url = fm.getFilePath();
                // Stored before normalising, so fileUrls keeps the server's own separators and
                // spaces.
                fileUrls.add(url);

                String f_ext = fm.getFileExtension();

                // Backslashes become forward slashes and spaces become %20; for example, "Docs\My
                // File.pdf" becomes "Docs/My%20File.pdf".
                url = url.replace("\\", "/").replace(" ", "%20");

                // Takes everything after the last slash, e.g. "Docs/My%20File.pdf" gives
                // "My%20File.pdf". A path with no slash gives -1 + 1 = 0, so the whole string
                // becomes the name.
                String fileName = url.substring(url.lastIndexOf("/")+1);

                FilePathModelClass fmc = new FilePathModelClass();
                fmc.setFileName(fileName);
                fmc.setFilePath(url);
                fmc.setFileExtension(f_ext);

                FilePathParser parser = new FilePathParser(url, '/', '.');

                // Video and image extensions, compared without regard to case, count as media;
                // every other extension goes to the document list.
                if (parser.getExtension().equalsIgnoreCase("AVI")
                        || parser.getExtension().equalsIgnoreCase("MP4")
                        || parser.getExtension().equalsIgnoreCase("M4P")
                        || parser.getExtension().equalsIgnoreCase("M4V")
                        || parser.getExtension().equalsIgnoreCase("WMV")
                        || parser.getExtension().equalsIgnoreCase("MOV")
                        || parser.getExtension().equalsIgnoreCase("WEBM")
                        || parser.getExtension().equalsIgnoreCase("MPG")
                        || parser.getExtension().equalsIgnoreCase("MP2")
                        || parser.getExtension().equalsIgnoreCase("MPEG")
                        || parser.getExtension().equalsIgnoreCase("MPE")
                        || parser.getExtension().equalsIgnoreCase("MPV")
                        || parser.getExtension().equalsIgnoreCase("OGG")
                        || parser.getExtension().equalsIgnoreCase("FLV")
                        || parser.getExtension().equalsIgnoreCase("MKV") || parser.getExtension().equalsIgnoreCase("png")
                        || parser.getExtension().equalsIgnoreCase("jpg") || parser.getExtension().equalsIgnoreCase("jpeg")
                        || parser.getExtension().equalsIgnoreCase("heic") || parser.getExtension().equalsIgnoreCase("heif")) {

                    descFiles.add(fmc);

                } else {

                    docFiles.add(fmc);
                }

            }

            // One FilesAdapter class renders both lists; only the list passed in differs.
            FilesAdapter filesAdapter = new FilesAdapter(this, this, docFiles, "Assignments");
            descList.setAdapter(filesAdapter);


            FilesAdapter mediaAdapter = new FilesAdapter(this, this, descFiles, "Assignments");
            mediaList.setAdapter(mediaAdapter);


        }

        // The answer has a single path, so at most one of its two lists gets an entry. It goes
        // through the same "null"-text check, slash and space rewriting and extension sort as the
        // assignment files.
        String ansUrl = assignment.getAnswerFilePath();

        if (ansUrl != null && ansUrl.length() > 0 && !ansUrl.equalsIgnoreCase("null")) {
            ArrayList<FilePathModelClass> docFiles = new ArrayList<>();
            ansFiles = new ArrayList<>();


            ansUrl = ansUrl.replace("\\", "/").replace(" ", "%20");

            String fileName = ansUrl.substring(ansUrl.lastIndexOf("/")+1);

            FilePathModelClass fmc = new FilePathModelClass();
            fmc.setFileName(fileName);
            fmc.setFilePath(ansUrl);
            fmc.setFileExtension(fileName);
            FilePathParser parser = new FilePathParser(ansUrl, '/', '.');


            if (parser.getExtension().equalsIgnoreCase("AVI")
                    || parser.getExtension().equalsIgnoreCase("MP4")
                    || parser.getExtension().equalsIgnoreCase("M4P")
                    || parser.getExtension().equalsIgnoreCase("M4V")
                    || parser.getExtension().equalsIgnoreCase("WMV")
                    || parser.getExtension().equalsIgnoreCase("MOV")
                    || parser.getExtension().equalsIgnoreCase("WEBM")
                    || parser.getExtension().equalsIgnoreCase("MPG")
                    || parser.getExtension().equalsIgnoreCase("MP2")
                    || parser.getExtension().equalsIgnoreCase("MPEG")
                    || parser.getExtension().equalsIgnoreCase("MPE")
                    || parser.getExtension().equalsIgnoreCase("MPV")
                    || parser.getExtension().equalsIgnoreCase("OGG")
                    || parser.getExtension().equalsIgnoreCase("FLV")
                    || parser.getExtension().equalsIgnoreCase("MKV") || parser.getExtension().equalsIgnoreCase("png")
                    || parser.getExtension().equalsIgnoreCase("jpg") || parser.getExtension().equalsIgnoreCase("jpeg")
                    || parser.getExtension().equalsIgnoreCase("heic") || parser.getExtension().equalsIgnoreCase("heif")) {

                ansFiles.add(fmc);

            } else {

                docFiles.add(fmc);

            }

            FilesAdapter filesAdapter = new FilesAdapter(this, this, docFiles, "Assignments");
            ansList.setAdapter(filesAdapter);

            FilesAdapter mediaAdapter = new FilesAdapter(this, this, ansFiles, "Assignments");
            ansMediaList.setAdapter(mediaAdapter);

        }

        // The corrected file follows the same steps as the answer file, feeding correctedFiles and
        // the two corrected lists.
        String corrUrl = assignment.getCorrectedFilePath();

        if (corrUrl != null && corrUrl.length() > 0 && !corrUrl.equalsIgnoreCase("null")) {
            ArrayList<FilePathModelClass> docFiles = new ArrayList<>();
            correctedFiles = new ArrayList<>();


            corrUrl = corrUrl.replace("\\", "/").replace(" ", "%20");

            String fileName = corrUrl.substring(corrUrl.lastIndexOf("/")+1);

            FilePathModelClass fmc = new FilePathModelClass();
            fmc.setFileName(fileName);
            fmc.setFilePath(corrUrl);
            fmc.setFileExtension(fileName);
            FilePathParser parser = new FilePathParser(corrUrl, '/', '.');


            if (parser.getExtension().equalsIgnoreCase("AVI")
                    || parser.getExtension().equalsIgnoreCase("MP4")
                    || parser.getExtension().equalsIgnoreCase("M4P")
                    || parser.getExtension().equalsIgnoreCase("M4V")
                    || parser.getExtension().equalsIgnoreCase("WMV")
                    || parser.getExtension().equalsIgnoreCase("MOV")
                    || parser.getExtension().equalsIgnoreCase("WEBM")
                    || parser.getExtension().equalsIgnoreCase("MPG")
                    || parser.getExtension().equalsIgnoreCase("MP2")
                    || parser.getExtension().equalsIgnoreCase("MPEG")
                    || parser.getExtension().equalsIgnoreCase("MPE")
                    || parser.getExtension().equalsIgnoreCase("MPV")
                    || parser.getExtension().equalsIgnoreCase("OGG")
                    || parser.getExtension().equalsIgnoreCase("FLV")
                    || parser.getExtension().equalsIgnoreCase("MKV") || parser.getExtension().equalsIgnoreCase("png")
                    || parser.getExtension().equalsIgnoreCase("jpg") || parser.getExtension().equalsIgnoreCase("jpeg")
                    || parser.getExtension().equalsIgnoreCase("heic") || parser.getExtension().equalsIgnoreCase("heif")) {

                correctedFiles.add(fmc);

            } else {

                docFiles.add(fmc);

            }

            FilesAdapter filesAdapter = new FilesAdapter(this, this, docFiles, "Assignments");
            correctedList.setAdapter(filesAdapter);

            FilesAdapter mediaAdapter = new FilesAdapter(this, this, correctedFiles, "Assignments");
            correctedMediaList.setAdapter(mediaAdapter);

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_online_assignment);

        // Keeps the display awake while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSupportActionBar().setTitle("Online Assignment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        fileUrls = new ArrayList<>();

        myFonts = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        userId = prefs.getString("UseridKey", userId);
        activity = this;


        // populateData and the fetch task both read this model, so the caller must supply it under
        // "data".
        assignment = getIntent().getParcelableExtra("data");


        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        fileUrls = new ArrayList<>();
        fileUrls.clear();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        // The order matters: populateData creates loadingDialog and the views the task writes to,
        // so it must run before fetchDataFromServer.
        populateData();

        fetchDataFromServer();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation closes the screen; with no break or return, the call still reaches the
            // superclass.
            case android.R.id.home:
                finish();

        }
        return super.onOptionsItemSelected(item);
    }


/**
 * Players are stopped both here and in onStop, so sound halts as soon as the screen leaves the
 * foreground.
 */
@Override
    public void onPause() {
        //Stop Sounds when activity is not in foreground.
        stopSounds();
        super.onPause();

    }


    @Override
    public void onStop() {
        //Stop Sounds when activity is not in foreground.
        stopSounds();
        super.onStop();

    }
}
