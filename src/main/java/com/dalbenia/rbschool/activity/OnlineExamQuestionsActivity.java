/*
 * Shows an online exam's questions in a swipeable pager, loads them from a SOAP web service off
 * the main thread and sends answers back the same way. onCreate reads the user ids from shared
 * preferences and the exam details from intent extras, then calls loadQuestions. LoadQuestionsTask
 * parses the JSON result with Gson into the questions list, binds the pager adapter and indicator,
 * and starts the countdown when the exam is time-based. The save menu item checks answers through
 * formatAnswer and opens dialogs whose listeners are handed this activity. saveQuestionAnswer
 * turns one question into a "~"-separated record that saveAnswers sends through SaveAnswersTask,
 * and both tasks share loadingDialog, showing it before the call and dismissing it afterwards.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import app.portal.core.api.ApiCaller;
import app.common.core.base.PageChangeListener;
import app.common.core.base.ExamCountDownTimer;
import app.common.core.base.AttemptIncompleteListener;
import app.common.core.base.VerifyClickListener;
import app.common.core.base.SubmitClickListener;
import app.common.core.base.AnswerListTypeToken;
import app.common.core.base.ResultOkListener;
import app.common.core.adapter.QuestionPagerAdapter;
import app.common.core.model.ExamQuestion;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.LoadingDialog;
import com.viewpagerindicator.CirclePageIndicator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rbschool.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class OnlineExamQuestionsActivity extends AppCompatActivity {

    public CirclePageIndicator pageIndicator;
    /**
     * Set in onCreate to the most recently created activity.
     */
    public static OnlineExamQuestionsActivity instance;
    public Context context;
    /**
     * These are parsed with Integer.parseInt inside both tasks, so a missing or non-numeric value
     * makes the call throw; the task then ends with result null and the error alert.
     */
    public String enrollmentId, userId,academicYearId;
    public LoadingDialog loadingDialog;
    public ViewPager pager;
    public int examId;
    /**
     * Starts empty and is replaced by the parsed list in LoadQuestionsTask; saveQuestionAnswer
     * looks questions up here by index.
     */
    public ArrayList<ExamQuestion> questions;
    public String examName,examDate;
    public boolean timeBased;
    public int durationMinutes=0;
    /**
     * Remaining time in milliseconds, seeded from durationMinutes and formatted by
     * updateTimerText.
     */
    public long timeLeftMillis;
    /**
     * Assigned by startExamTimer and cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer;
    public TextView timerText;
    public LinearLayout timerLayout;
    /**
     * Refreshed from the first question each time the save item is pressed.
     */
    public boolean attemptRequired=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_questions);
        getSupportActionBar().setTitle("Questions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = getApplicationContext();
        instance = this;
        questions=new ArrayList<>();
        loadingDialog = new LoadingDialog(OnlineExamQuestionsActivity.this, R.drawable.spinner_loading_imag);
        // The current field values serve as defaults, so on a first create a missing key yields
        // null.
        SharedPreferences prefs = context.getSharedPreferences("",context.MODE_PRIVATE);
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        userId = prefs.getString("UseridKey", userId);
        academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);

        // The launching intent must carry extras; each key falls back to 0, an empty string or
        // false when absent.
        Bundle extras = getIntent().getExtras();
        examId = extras.getInt("OnlineExaminationId",0);
        examName = extras.getString("ExamName","");
        examDate = extras.getString("ExamDate","");
        durationMinutes = extras.getInt("ExamDurationInMinutes",0);
        timeBased = extras.getBoolean("IsTimeBased",false);

        pager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        timerLayout=(LinearLayout)findViewById(R.id.timer_ll);
        timerText = findViewById(R.id.timer_tv);
        // The listener receives this activity so it can reach its public fields and methods.
        pager.addOnPageChangeListener(new PageChangeListener(this));
        // For example 45 minutes gives 45 * 60 * 1000 = 2,700,000 ms; a missing duration gives 0.
        timeLeftMillis = durationMinutes * 60 * 1000;
        // Runs after the views are found because LoadQuestionsTask.onPostExecute writes to pager,
        // pageIndicator and timerLayout.
        loadQuestions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu supplies action_save, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.save_menu, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel the timer when the activity is destroyed
        if (countDownTimer != null) {
            // Cancelling stops further ticks once the activity is gone.
            countDownTimer.cancel();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the screen; action_save starts the submit checks, and both cases then reach
        // the super call.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:

                // The list comes from the adapter's static getter, not from the questions field.
                ArrayList<ExamQuestion> questionsList = QuestionPagerAdapter.getQuestionList();

                if(questionsList != null && questionsList.size() > 0){
                    // Only the first question's flag decides; on a null or empty list the field
                    // keeps its earlier value.
                    attemptRequired = questionsList.get(0).isAttemptAllRequired();
                }

                if(attemptRequired){

                    boolean attemptComplete = true;

                    // A question counts as unattempted when formatAnswer returns an empty string,
                    // such as a zero option id or an empty selection set.
                    for (ExamQuestion question : questionsList) {
                        String answer = formatAnswer(question);
                            if (answer.equals("")) {
                            attemptComplete = false;
                            break;
                        }
                    }
                    if(!attemptComplete){

                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineExamQuestionsActivity.this);
                        builder.setMessage("Please attempt all questions to finish the exam.");
                        // No submission starts from this dialog; its listener gets the activity.
                        builder.setPositiveButton("OK", new AttemptIncompleteListener(this));
                        builder.setCancelable(false);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {

                        showSubmitConfirmation(questionsList);
                    }

                } else {

                    showSubmitConfirmation(questionsList);
                }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds the answer for one question without sending it, by question type, and returns an
     * empty string when nothing usable was given; types other than 1, 2, 3 and 5 always yield an
     * empty string.
     */
    public final String formatAnswer(ExamQuestion question) {

        String finalAnswer = "";

        if(question.getQuestionType() == 3){

            // the typed answer is kept and gets the spaces of the expected answer at the positions that fit in it
            String questionAnswer = question.getAnswerText();
            // Collects every index at which the expected answer has a space.
            ArrayList<Integer> spaceInd = new ArrayList<>();
            spaceInd.clear();
            for (int i = 0; i < questionAnswer.length(); i++) {
                String c = "" + questionAnswer.charAt(i);

                if (c.equals(" ")) {
                    spaceInd.add(i);
                }
            }
            String ans = question.getUserAnswer();

            if (spaceInd.size() > 0) {
                if (ans != null && ans.length() > 0) {
                    finalAnswer = ans;
                    // Example: expected "new york" has a space at 3 and the typed "newyork"
                    // (length 7) becomes "new york"; a typed "ab" stays "ab" because 2 is not
                    // greater than 3. The length test uses the original typed text, so for
                    // expected "a b c" and typed "abc" only index 1 is used, giving "a bc".
                    for (int j = 0; j < spaceInd.size(); j++) {
                        int index = spaceInd.get(j);
                        if (ans.length() > index) {

                            if(finalAnswer.length() > 0){

                                finalAnswer = insertChar(finalAnswer, ' ', index);
                            } else {

                                finalAnswer = insertChar(ans, ' ', index);
                            }
                        }
                    }
                }
            } else {

                if (ans != null && ans.length() > 0) {

                    finalAnswer = ans;
                }
            }

        } else if(question.getQuestionType() == 5 || question.getQuestionType() == 1){

            // For types 5 and 1 a single option id is kept, and 0 is treated as no selection.
            long finalId = question.getSelectedOptionId();
            if (finalId != 0) {
                finalAnswer = "" + finalId;
            }
        }
        else if(question.getQuestionType() == 2){

            // The ids are joined in the set's iteration order, e.g. {4, 7} gives "4,7,", then the
            // trailing comma is cut.
            HashSet<Integer> selectedOptionIdSet  = question.getSelectedOptionIds();

            if(selectedOptionIdSet != null && selectedOptionIdSet.size() > 0){

                String answer = "";

                Iterator<Integer> iterator = selectedOptionIdSet.iterator();
                while (iterator.hasNext()) {
                    int optionId = iterator.next();
                    answer = answer + optionId + ",";
                }

                if(answer.length() > 0){

                    finalAnswer = answer.substring(0, answer.length() - 1);
                }
            }

        }

        return finalAnswer;
    }

    /**
     * ind must lie between 0 and the word length or StringBuilder.insert throws; the callers only
     * pass indexes smaller than the original typed length.
     */
    public String insertChar(String word, char c, int ind) {
        StringBuilder sb = new StringBuilder(word);
        sb.insert(ind, c);

        return sb.toString();
    }

    /**
     * Formats the question at index in the questions list and sends it with SubmitMode; an index
     * beyond the list does nothing. The formatting repeats formatAnswer's rules except for types 5
     * and 1.
     */
    public void saveQuestionAnswer(int index,int SubmitMode){
        if(questions != null && questions.size() > index) {
            ExamQuestion question = questions.get(index);

            String qAns = question.getAnswerText();
            String userAns = question.getUserAnswer();
            String finalSelectedOptions="";
            if (question.getQuestionType() == 3) {
                // The keyboard is hidden before the answer is read and sent.
                ActivityHelper.hideKeyboard(OnlineExamQuestionsActivity.this);

                ArrayList<Integer> spaceInd = new ArrayList<Integer>();
                for (int i = 0; i < qAns.length(); i++) {
                    String c = "" + qAns.charAt(i);

                    if (c.equalsIgnoreCase(" ")) {
                        spaceInd.add(i);
                    }
                }

                if (spaceInd.size() > 0) {
                    if (userAns != null && userAns.length() > 0) {
                        finalSelectedOptions = userAns;
                        for (int j = 0; j < spaceInd.size(); j++) {
                            int spaceIndex = spaceInd.get(j);
                            if (userAns.length() > spaceIndex) {

                                if(finalSelectedOptions.length() > 0){

                                    finalSelectedOptions = insertChar(finalSelectedOptions, ' ', spaceIndex);
                                } else {

                                    finalSelectedOptions = insertChar(userAns, ' ', spaceIndex);
                                }
                            }
                        }
                    }
                } else {

                    if (userAns != null && userAns.length() > 0) {

                        finalSelectedOptions = userAns;
                    }
                }

            } else if(question.getQuestionType() == 5 || question.getQuestionType() == 1){

                // Unlike formatAnswer, an unselected option is sent as "0" instead of an empty
                // string.
                finalSelectedOptions = "" + question.getSelectedOptionId();
            }
            else if(question.getQuestionType() == 2){

                HashSet<Integer> selectedOptionIdSet  = question.getSelectedOptionIds();

                if(selectedOptionIdSet != null && selectedOptionIdSet.size() > 0){

                    Iterator<Integer> iterator = selectedOptionIdSet.iterator();
                    while (iterator.hasNext()) {
                        int optionId = iterator.next();
                        finalSelectedOptions = finalSelectedOptions + optionId + ",";
                    }

                    if(finalSelectedOptions.length() > 0){

                        finalSelectedOptions = finalSelectedOptions.substring(0, finalSelectedOptions.length() - 1);
                    }
                }

            }

            // The record joins eight fields with "~" in a fixed order: id, number, question text,
            // marks, options text, expected answer, correct option ids, and the computed answer
            // last.
            String Answers = question.getQuestionId() + "~" + question.getQuestionNumber() + "~" + question.getQuestionText() + "~" + question.getMarks() + "~" + question.getOptionsText() + "~" + question.getAnswerText() + "~" + question.getCorrectOptionIds() + "~" + finalSelectedOptions;
            saveAnswers(Answers, SubmitMode);
        }
    }

    public final void saveAnswers(String Answer,int SubmitMode){

        // Same connectivity test as loadQuestions; when offline only a toast appears and the
        // answer is not sent.
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isAvailable()
                && connMgr.getActiveNetworkInfo().isConnected()) {

            SaveAnswersTask saveAnswersTask = new SaveAnswersTask(Answer,SubmitMode);
            saveAnswersTask.execute();

        } else {

            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one answer record in the background and reports the server's reply on the main thread.
     */
    public class SaveAnswersTask extends AsyncTask<String, String, String> {
        public SoapObject result;
        public String Answer;public int SubmitMode;
        public SaveAnswersTask(String Answer,int SubmitMode ) {
            this.Answer = Answer;
            this.SubmitMode=SubmitMode;
        }

        public void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Any exception, including a failed parseInt, is only printed and leaves result null,
         * which onPostExecute reports as an error.
         */
        public String doInBackground(String... sUrl) {
            //Call web service method
            try {
                result = ApiCaller.saveOnlineExaminationAnswers(context,Integer.parseInt(userId),Answer,examId,Integer.parseInt(enrollmentId),SubmitMode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        public void onPostExecute(String APIResponse) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // A null result and a reply missing the expected property both show the error alert.
            if (result != null) {
                try {
                    if ( result.getProperty("Save_OnlineExaminationAnswers_NewResult") != null) {
                        String dataResult = result.getProperty("Save_OnlineExaminationAnswers_NewResult").toString();
                        // Only SubmitMode 1 shows the server's message with a non-cancelable
                        // dialog; other modes finish silently on success.
                        if(SubmitMode==1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineExamQuestionsActivity.this);
                            builder.setMessage(dataResult);
                            builder.setPositiveButton("OK", new ResultOkListener(this));
                            builder.setCancelable(false);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        AlertUtils.showErrorAlert(OnlineExamQuestionsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AlertUtils.showErrorAlert(OnlineExamQuestionsActivity.this);
            }
        }
    }

    /**
     * The confirmation cannot be dismissed by tapping outside; its Submit and Verify listeners
     * each receive the activity.
     */
    public final void showSubmitConfirmation(ArrayList<ExamQuestion> questionsList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineExamQuestionsActivity.this);
        builder.setMessage("Please verify all answers before submitting the exam.");
        builder.setPositiveButton("Submit", new SubmitClickListener(this));
        builder.setNegativeButton("Verify", new VerifyClickListener(this));
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Dismisses the loading dialog when the activity stops; a task finishing later checks
     * isShowing before dismissing.
     */
    public void onStop() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * The fetch only starts with an available, connected network; otherwise a toast is shown and
     * the pager stays empty.
     */
    public final void loadQuestions() {

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isAvailable()
                && connMgr.getActiveNetworkInfo().isConnected()) {

            LoadQuestionsTask questionsPaperTask = new LoadQuestionsTask();
            questionsPaperTask.execute();

        } else {

            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the exam's questions in the background and, on the main thread, fills the pager and
     * decides whether to show the timer.
     */
    public class LoadQuestionsTask extends AsyncTask<String, String, String> {

        public SoapObject result;
        public LoadQuestionsTask() {

        }

        public void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                // Any exception here, including a non-numeric user or enrollment id, leaves result
                // null and leads to the error alert.
                result = ApiCaller.getStudentOnlineExaminationQuestions(context, Integer.parseInt(userId),Integer.parseInt(enrollmentId),examId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        public void onPostExecute(String APIResponse) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (result != null) {
                try {
                    if ( result.getProperty("GET_StudentOnlineExaminations_Questions_NewResult") != null) {
                        String dataResult = result.getProperty("GET_StudentOnlineExaminations_Questions_NewResult").toString();

                        Gson parser=new Gson();

                        // The type token gives Gson the generic list type so it can build
                        // ExamQuestion elements from the JSON array.
                        Type listType = new AnswerListTypeToken(this).getType();
                        questions = parser.fromJson(dataResult, listType);
                        // The adapter is built with the application context, not the activity.
                        pager.setAdapter(new QuestionPagerAdapter(context,questions));
                        pageIndicator.setViewPager(pager);

                        // With no questions neither branch runs, so the timer layout keeps its
                        // visibility from the layout file and no countdown starts.
                        if(questions.size() > 0) {
                            if (timeBased) {

                                timerLayout.setVisibility(View.VISIBLE);
                                startExamTimer();
                            } else {

                                timerLayout.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        AlertUtils.showErrorAlert(OnlineExamQuestionsActivity.this);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    AlertUtils.showErrorAlert(OnlineExamQuestionsActivity.this);
                }
            } else {
                AlertUtils.showErrorAlert(OnlineExamQuestionsActivity.this);
            }
        }
    }

    public final void startExamTimer() {
        // Counts down from the current timeLeftMillis with a tick every 1000 ms; the timer object
        // receives this activity.
        countDownTimer = new ExamCountDownTimer(OnlineExamQuestionsActivity.this,timeLeftMillis, 1000).start();
    }

    public final void updateTimerText() {
        // Example: 125,000 ms is 125 s, giving 2 minutes and 5 seconds, shown as "02:05".
        int minutes = (int) (timeLeftMillis / 1000) / 60;
        int seconds = (int) (timeLeftMillis / 1000) % 60;
        // The text shows whatever timeLeftMillis holds when this is called.
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        timerText.setText("Time Left : " + timeLeftFormatted);
        //red color to the text of the timer_tv
        timerText.setTextColor(Color.RED);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume logs a page-view analytics event carrying the stored user name, or an empty
        // name if none is stored.
        SharedPreferences prefs = getSharedPreferences("",context.MODE_PRIVATE);
        String userName  = prefs.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_ONLINE_EXAM_QUESTIONS", params);
    }
}
