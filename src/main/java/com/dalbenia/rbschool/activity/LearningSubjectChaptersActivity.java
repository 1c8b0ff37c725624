/*
 * Lists the chapters of a subject picked from an action-bar drop-down of subjects. setupSubjects
 * parses the "SubjectsJson" extra, switches the action bar to list navigation and selects the
 * "SubjectPos" entry. Each selection, in onNavigationItemSelected, stores that subject's GUID and
 * name and runs FetchChaptersTask. The task keeps the raw chapter JSON in chapterJson, parses it
 * into chapters and binds a ChapterAdapter. Tapping a chapter that has topics opens
 * LearningTopicsActivity with the raw JSON and the tapped position. onResume logs an analytics
 * page event.
 */
package com.dalbenia.rbschool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.portal.core.api.ApiCaller;
import com.dalbenia.rbschool.helpers.SubjectListType;
import com.dalbenia.rbschool.helpers.ChapterListType;
import com.dalbenia.rbschool.adapter.ChapterAdapter;
import com.dalbenia.rbschool.model.Subject;
import com.dalbenia.rbschool.model.Chapter;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.LoadingDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dalbenia.rbschool.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class LearningSubjectChaptersActivity extends AppCompatActivity implements ActionBar.OnNavigationListener, AdapterView.OnItemClickListener {
    /**
     * Set in onCreate to the current instance, and used for the action-bar casts, the adapter and
     * the error alerts.
     */
    public static Activity activity;
    public Context context;
    public FirebaseAnalytics analytics;

    /**
     * These default to "0" when the preference is missing. studentEnrollmentId goes through
     * Integer.parseInt in the background task.
     */
    public String studentEnrollmentId = "0", academicYearId = "0";

    public ArrayList<Subject> subjects = new ArrayList<>();
    public String subjectName, subjectGuid;
    /**
     * The unparsed chapter JSON is kept so it can be forwarded unchanged to the topics screen. A
     * successful fetch replaces it together with chapters, so a list position stays valid in both.
     */
    public String chapterJson = "";
    public ArrayList<Chapter> chapters = new ArrayList<>();

    public LoadingDialog loadingDialog;
    public ListView chaptersList;
    public TextView noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_subject_chapters);
        analytics=FirebaseAnalytics.getInstance(this);
        activity = LearningSubjectChaptersActivity.this;
        context = activity.getApplicationContext();
        SharedPreferences sharedPreference = context.getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = sharedPreference.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = sharedPreference.getString("AcademicyearIdKey", academicYearId);

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        setupSubjects();
    }

    public final void setupSubjects() {

        Bundle extras = getIntent().getExtras();
        int subjectPosition = extras.getInt("SubjectPos", 0);
        // getExtras() is dereferenced directly, so the caller must supply extras. The subjects
        // list is replaced by Gson's result rather than filled in place.
        String json = extras.getString("SubjectsJson", "");

        subjects.clear();
        Gson jsonParser = new Gson();
        Type subjectListType = new SubjectListType(this).getType();
        subjects = jsonParser.fromJson(json, subjectListType);

        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // 顯示自定義Spinner的內容
        ArrayAdapter<Subject> subjectAdapter = new ArrayAdapter<Subject>(context, R.layout.navigation_drop_list, R.id.text1, subjects);

        ((AppCompatActivity) activity).getSupportActionBar().setListNavigationCallbacks(subjectAdapter, LearningSubjectChaptersActivity.this);
        ((AppCompatActivity) activity).getSupportActionBar().setSelectedNavigationItem(subjectPosition);

        noDataView = (TextView) findViewById(R.id.txv_no_data);
        chaptersList = (ListView) findViewById(R.id.lst_chapters);
        chaptersList.setOnItemClickListener(this);
        chaptersList.setDividerHeight(0);
        noDataView.setVisibility(View.GONE);
        // Both views stay hidden until a fetch decides which one to show.
        chaptersList.setVisibility(View.GONE);
    }


    /**
     * 選擇列表其中的一個項目時觸發
     *
     * @param itemPosition
     *            項目的Position (從0開始)
     * @param itemId
     *            Item個所在Row排列順序 (從0開始)
     * @return true
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // itemPosition indexes subjects, the same list that backs the drop-down adapter, so the
        // two positions agree.
        subjectGuid = subjects.get(itemPosition).getSubjectGuid();
        subjectName = subjects.get(itemPosition).getSubjectName();
        if(AlertUtils.isNetworkAvailable(context)) {
            // Each subject selection starts a fresh fetch for the newly stored GUID.
            new FetchChaptersTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    public class FetchChaptersTask extends AsyncTask<String, String, String> {
        public SoapObject response;

        @Override
        public void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // A parse or call exception is only printed. response then stays null, and
                // onPostExecute shows the error alert.
                response = ApiCaller.getSubjectChapters(context, subjectGuid,
                        Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("Get_SubjectChapters_NewResult") == null) {
                        AlertUtils.showErrorAlert(activity);
                    } else {
                        String json = response.getProperty("Get_SubjectChapters_NewResult").toString();
                        // The raw JSON is stored before parsing so it always matches the list
                        // built from it.
                        chapterJson = json;
                        chapters.clear();

                        Gson jsonParser = new Gson();
                        Type chapterListType = new ChapterListType(this).getType();
                        chapters = jsonParser.fromJson(json, chapterListType);

                        // A new adapter is built on every fetch, with the current subject name.
                        ChapterAdapter adapter = new ChapterAdapter(context, activity, chapters, subjectName);
                        chaptersList.setAdapter(adapter);
                        // An exception anywhere in this block is only printed, and the views keep
                        // whatever state they had before.
                        if (chapters.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            chaptersList.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            chaptersList.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AlertUtils.showErrorAlert(activity);
            }
        }
    } // FetchChaptersTask

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // position indexes chapters, the same list bound to the adapter.
        Chapter chapter = chapters.get(position);
        // Chapters with no topics ignore the tap.
        if (chapter.getTopicCount() > 0) {
            Intent intentTopic = new Intent(context, LearningTopicsActivity.class);
            intentTopic.putExtra("SubjectName", subjectName);
            intentTopic.putExtra("SubjectGUID", subjectGuid);
            intentTopic.putExtra("ChapterJson", chapterJson);
            // The raw JSON and the position let the topics screen rebuild the chapter list and
            // find the tapped chapter.
            intentTopic.putExtra("ChapterPos", position);
            startActivity(intentTopic);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through the normal back handling, and returning true marks the event as
                // consumed.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume () {
        super.onResume();
        // The stored user name, or "" if it is absent, is logged with the page event on every
        // resume.
        String userName = getSharedPreferences("",MODE_PRIVATE).getString("usernamekey","");
        Bundle params = new Bundle();
        params.putString("user_name",userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_LEARNING_SUBJECT_CHAPTERS",params);
    }

}
