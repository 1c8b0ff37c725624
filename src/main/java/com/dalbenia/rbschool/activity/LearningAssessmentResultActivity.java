/*
 * Loads one student's answers for a topic exercise from a SOAP service, scores them, and shows the
 * score, the percentage and a per-question breakdown. onCreate reads the student and school ids
 * from shared preferences and the chapter, topic and subject from the intent extras. initViews
 * then hides both panels and calls loadAnswers, which starts FetchAnswersTask only when a network
 * is connected. The task's onPostExecute parses the JSON result with Gson, sums the marks and
 * flags correct answers through setCorrect, then calls renderAnswers. renderAnswers reads those
 * flags to pick each answer's icon, so scoring must run before rendering. onResume logs an
 * analytics page event.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.portal.core.api.ApiCaller;
import com.dalbenia.rbschool.helpers.AnswerListType;
import com.dalbenia.rbschool.model.ExerciseAnswer;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.LoadingDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dalbenia.rbschool.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class LearningAssessmentResultActivity extends AppCompatActivity {

    public Context context;
    /**
     * These ids default to "0" when a preference key is missing. doInBackground passes them to
     * Integer.parseInt, so a non-numeric value throws there; the exception is caught, response
     * stays null, and the error alert is shown.
     */
    public String studentEnrollmentId = "0", academicYearId = "0", userId = "0", organizationId = "0", classId = "0";
    public int chapterId, topicId;
    public String topicName = "", subjectName = "", subjectGuid = "";

    public LoadingDialog loadingDialog;
    public LinearLayout mainLayout, answersLayout;
    public TextView noDataView, scoreView, percentageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_assessment_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The application context serves preferences, toasts and inflation. The loading dialog is
        // given the activity itself.
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(LearningAssessmentResultActivity.this, R.drawable.spinner_loading_imag);
        SharedPreferences sharedPreference = context.getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = sharedPreference.getString("studentEnrollmentIdKey", studentEnrollmentId);
        userId = sharedPreference.getString("UseridKey", userId);
        academicYearId = sharedPreference.getString("AcademicyearIdKey", academicYearId);
        organizationId = sharedPreference.getString("orgnizationIdKey", "0");
        classId = sharedPreference.getString("ClassidKey", "0");

        // getExtras() is dereferenced directly, so this screen must be started with extras.
        // Missing int keys give 0, and missing strings give "".
        Bundle extras = getIntent().getExtras();
        chapterId = extras.getInt("ChapterId", 0);
        subjectName = extras.getString("SubjectName", "");
        subjectGuid = extras.getString("SubjectGUID","");
        topicId = extras.getInt("TopicId", 0);
        topicName = extras.getString("TopicName", "");

        getSupportActionBar().setTitle(topicName);
        getSupportActionBar().setSubtitle("Results");
        initViews();
    }

    public final void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        noDataView = (TextView) findViewById(R.id.txv_no_data);
        scoreView = (TextView) findViewById(R.id.txv_score);
        percentageView = (TextView) findViewById(R.id.txv_percentage);
        answersLayout = (LinearLayout) findViewById(R.id.ll_answers);

        // Both panels stay hidden until FetchAnswersTask decides which one to show.
        mainLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        loadAnswers();
    }

    public final void loadAnswers() {

        ConnectivityManager connect = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // If there is no active network, or it is unavailable or not connected, only a toast
        // appears. No request is made, and both panels stay hidden.
        if (connect.getActiveNetworkInfo() == null || !connect.getActiveNetworkInfo().isAvailable()
                || !connect.getActiveNetworkInfo().isConnected()) {
            // 無網路連線
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            // 有網路連線
            new FetchAnswersTask().execute();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the SOAP call
     * off it. The call's result is handed over through the response field rather than the String
     * result, which is always null.
     */
    public class FetchAnswersTask extends AsyncTask<String, String, String> {
        public SoapObject response;

        @Override
        public void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Any exception here, from number parsing or from the call, is only printed and
                // leaves response null.
                response = ApiCaller.getTopicExerciseAnswers(context, Integer.parseInt(organizationId),
                        Integer.parseInt(classId), chapterId, topicId, subjectGuid,
                        Integer.parseInt(studentEnrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // There are three outcomes: a null response gives the error alert, a missing result
            // property gives the error alert, and otherwise the JSON is parsed and shown.
            if (response != null) {
                try {
                    if (response.getProperty("GET_TopicExerciseAnswersResult") == null) {
                        AlertUtils.showErrorAlert(LearningAssessmentResultActivity.this);
                    } else {
                        String json = response.getProperty("GET_TopicExerciseAnswersResult").toString();
                        ArrayList<ExerciseAnswer> answers = new ArrayList<>();

                        Gson jsonParser = new Gson();
                        Type answerListType = new AnswerListType(this).getType();
                        // Gson replaces the empty list created above. fromJson can yield null,
                        // which the check below treats like an empty list.
                        answers = jsonParser.fromJson(json, answerListType);

                        if (answers == null || answers.size() <= 0) {
                            mainLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            // total sums the marks of all questions, score those of the correct
                            // answers. For example, 1 of 2 right at 2 marks each gives "2/4" and 50%.
                            double total = 0.0;
                            double score = 0.0;
                            for(ExerciseAnswer answer : answers) {
                                total += answer.getMarks();
                                // A given answer counts only when it is non-null, non-empty and
                                // not the text "null". The comparison ignores case, so "b" matches
                                // "B". Unanswered questions still add their marks to total.
                                if (answer.getGivenAnswer() != null && answer.getGivenAnswer().length() > 0 && !answer.getGivenAnswer().equalsIgnoreCase("null")) {
                                    if(answer.getGivenAnswer().equalsIgnoreCase(answer.getCorrectAnswer())) {
                                        score += answer.getMarks();
                                        // This flag is what renderAnswers later reads to choose
                                        // the right or wrong icon.
                                        answer.setCorrect(true);
                                    }
                                }
                            }

                            // DecimalFormat "##.##" keeps at most two decimals and drops trailing
                            // zeros, so 2.5 shows as "2.5", 3.0 as "3" and 66.666… as "66.67".
                            scoreView.setText("Your Score: "+new DecimalFormat("##.##").format(score)+"/"+new DecimalFormat("##.##").format(total));
                            // For example, a score of 3 out of a total of 4 gives 0.75 × 100 =
                            // 75.0, which is shown as "75%".
                            double percentage = (score/total)*100.0;
                            percentageView.setText("Percentage: "+new DecimalFormat("##.##").format(percentage)+"%");

                            // This runs after the scoring loop, so every correct answer is already
                            // flagged.
                            renderAnswers(answers);

                            mainLayout.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    // Any exception while parsing or rendering shows the no-data view instead of
                    // partial results.
                    mainLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            } else {
                AlertUtils.showErrorAlert(LearningAssessmentResultActivity.this);
            }
        }
    } // FetchAnswersTask

    public final void renderAnswers(ArrayList<ExerciseAnswer> answers) {

        // Clearing the old rows first keeps a second render from appending duplicate questions.
        answersLayout.removeAllViews();

        // qNo is a 1-based display number that follows list order.
        int qNo = 1;
        for(ExerciseAnswer answer : answers) {
            LinearLayout answerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ll_assessment_question_with_answer, null);
            ImageView questionImage = (ImageView) answerLayout.findViewById(R.id.img_question);
            TextView questionNo = (TextView) answerLayout.findViewById(R.id.txv_question_no);
            WebView questionWebView = (WebView) answerLayout.findViewById(R.id.txv_question);
            TextView givenAnswer = (TextView) answerLayout.findViewById(R.id.txv_given_ans);
            TextView correctAnswer = (TextView) answerLayout.findViewById(R.id.txv_correct_ans);
            TextView explanation = (TextView) answerLayout.findViewById(R.id.txv_explanation);

            questionWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            questionWebView.setScrollbarFadingEnabled(false);
            questionWebView.setVerticalScrollBarEnabled(true);
            questionWebView.setHorizontalScrollBarEnabled(true);

            questionNo.setText(qNo+".");
            // If a real image URL is present, Picasso loads it. Otherwise the question text is
            // rendered as HTML in the WebView. Each branch only makes its own view visible.
            if (answer.getQuestionImage() != null && answer.getQuestionImage().length() > 0 && !answer.getQuestionImage().equalsIgnoreCase("null")) {
                questionImage.setVisibility(View.VISIBLE);
                Picasso.get().load(answer.getQuestionImage()).into(questionImage);
            } else {
                try {
                    // Encoding the HTML to Base64 and passing "base64" keeps loadData from
                    // treating characters such as '%' or '#' in the question as URL syntax. UTF-8
                    // is a charset every Java platform must support, so the catch is not expected
                    // to run.
                    byte[] questionBytes = answer.getQuestion().getBytes("UTF-8");
                    String data = Base64.encodeToString(questionBytes, Base64.DEFAULT);
                    questionWebView.loadData(data, "text/html; charset=utf-8", "base64");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                questionWebView.setVisibility(View.VISIBLE);
            }

            // The icon follows the flag set during scoring.
            int ansIcon = (answer.isCorrect()) ? R.drawable.ic_action_right : R.drawable.ic_action_wrong;
            givenAnswer.setCompoundDrawablesWithIntrinsicBounds(ansIcon, 0, 0, 0);
            // The same null, empty and "null" rule as in scoring decides whether to show "Not
            // Given".
            String gAns = (answer.getGivenAnswer() != null && answer.getGivenAnswer().length() > 0 && !answer.getGivenAnswer().equalsIgnoreCase("null")) ? answer.getGivenAnswer() : "Not Given";
            givenAnswer.setText("Given Answer : "+ gAns);
            correctAnswer.setText("Correct Answer : "+ answer.getCorrectAnswer());

            if (answer.getExplanation() != null && answer.getExplanation().length() > 0 && !answer.getExplanation().equalsIgnoreCase("null")) {
                // Html.fromHtml parses the markup, but concatenating with a String keeps only its
                // plain text. Tags are removed and any styling is lost.
                explanation.setText("Explanation : " + Html.fromHtml(answer.getExplanation()));
                explanation.setVisibility(View.VISIBLE);
            } else {
                explanation.setVisibility(View.GONE);
            }

            answersLayout.addView(answerLayout);
            qNo++;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home calls finish(), and the method then still returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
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
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_LEARNING_EXAM_RESULT",params);
    }
}
