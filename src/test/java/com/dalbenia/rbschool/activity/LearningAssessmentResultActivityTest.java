/*
 * Runs the assessment results screen under Robolectric against the signed-in test service and
 * checks the score, the percentage and the row it builds for each answered question. Every test
 * goes through start, which sends the topic in the intent extras. It then waits until the loading
 * dialog has closed and either the main layout or the no-data view is visible, so assertions only
 * run once the answers have arrived. The row, text and icon helpers read one question's row from
 * the answers layout by its index. The scoring cases come out as 3 of 4 giving 75%, fractional
 * marks 2.5 of 4.5 giving 55.56%, and two 2-mark questions with one right giving 2/4.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LearningAssessmentResultActivityTest {
    /**
     * Set again by each start call, so the second start in a test replaces the screen the
     * assertions read.
     */
    LearningAssessmentResultActivity activity;

    @Before
    public void signIn() throws Exception {
        TestSupport.signedIn();
    }

    /**
     * The extra names must be the keys the screen reads. Waiting on either layout matters because
     * a topic without answers shows only the no-data view, so waiting on the main layout alone
     * would never end.
     */
    void start(int chapterId, int topicId, String topicName, String subjectName, String subjectGuid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningAssessmentResultActivity.class)
                .putExtra("ChapterId", chapterId).putExtra("TopicId", topicId).putExtra("TopicName", topicName)
                .putExtra("SubjectName", subjectName).putExtra("SubjectGUID", subjectGuid);
        activity = Robolectric.buildActivity(LearningAssessmentResultActivity.class, intent).setup().get();
        TestSupport.await(() -> !activity.loadingDialog.isShowing()
                && (activity.mainLayout.getVisibility() == View.VISIBLE || activity.noDataView.getVisibility() == View.VISIBLE));
    }

    View row(int index) {
        return activity.answersLayout.getChildAt(index);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id of the drawable at index 0 of the given-answer view's compound
     * drawables, which is its left drawable. Tests compare it with ic_action_right or
     * ic_action_wrong.
     */
    int icon(View row) {
        return shadowOf(((TextView) row.findViewById(R.id.txv_given_ans)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void resultsShowTheScoreAndARowPerQuestion() throws Exception {
        start(701, 7012, "Addition and Subtraction of Integers", "Mathematics", "8c1f4e2a-3b6d-4a59-9e21-7d0c5f3a1b11");
        assertEquals("Addition and Subtraction of Integers", activity.getSupportActionBar().getTitle());
        assertEquals("Results", activity.getSupportActionBar().getSubtitle());
        assertEquals(View.GONE, activity.noDataView.getVisibility());
        // Three of the four questions are right, so the score is 3/4 and 3 / 4 = 0.75 is shown as
        // 75% with no decimals.
        assertEquals("Your Score: 3/4", activity.scoreView.getText().toString());
        assertEquals("Percentage: 75%", activity.percentageView.getText().toString());
        assertEquals(4, activity.answersLayout.getChildCount());

        View first = row(0);
        assertEquals("1.", text(first, R.id.txv_question_no));
        WebView question = (WebView) first.findViewById(R.id.txv_question);
        assertEquals(View.VISIBLE, question.getVisibility());
        // The question's HTML reaches the web view Base64-encoded, so the last load data is
        // decoded as UTF-8 before it is compared.
        assertEquals("<p>What is (-7) + 4?</p>", new String(Base64.decode(shadowOf(question).getLastLoadData().data,
                Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("Given Answer : -3", text(first, R.id.txv_given_ans));
        assertEquals("Correct Answer : -3", text(first, R.id.txv_correct_ans));
        assertEquals(R.drawable.ic_action_right, icon(first));
        assertEquals("Explanation : -7 + 4: move 4 steps to the right of -7 on the number line.", text(first, R.id.txv_explanation));

        View second = row(1);
        assertEquals("Given Answer : -3", text(second, R.id.txv_given_ans));
        assertEquals("Correct Answer : 7", text(second, R.id.txv_correct_ans));
        assertEquals(R.drawable.ic_action_wrong, icon(second));

        View third = row(2);
        // The third question has a picture, so its image view is shown and the web view is hidden.
        // The third and fourth questions have no explanation, so that view is hidden for both.
        assertEquals(View.VISIBLE, third.findViewById(R.id.img_question).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.txv_question).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.txv_explanation).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.txv_explanation).getVisibility());
    }

    @Test
    public void unansweredAndCaseDifferingAnswersAreScoredAndFormatted() throws Exception {
        start(711, 7111, "Photosynthesis", "Science", "b4d92c7e-51a8-4f0e-8a3c-2e6f9d1c0a22");
        // Marks can be fractional. 2.5 / 4.5 = 0.5555…, which is shown rounded to two decimals as
        // 55.56%, while whole values such as 3/4 and 75% print without decimals.
        assertEquals("Your Score: 2.5/4.5", activity.scoreView.getText().toString());
        assertEquals("Percentage: 55.56%", activity.percentageView.getText().toString());
        // The given answer is shown as stored, yet it gets the right icon, so a match that differs
        // only in case still scores.
        assertEquals("Given Answer : chlorophyll", text(row(0), R.id.txv_given_ans));
        assertEquals(R.drawable.ic_action_right, icon(row(0)));
        // Stored as "null" and as "".
        assertEquals("Given Answer : Not Given", text(row(1), R.id.txv_given_ans));
        // A missing answer is shown as "Not Given" and marked wrong, whether it was stored as
        // "null" or as an empty string.
        assertEquals(R.drawable.ic_action_wrong, icon(row(1)));
        assertEquals("Given Answer : Not Given", text(row(2), R.id.txv_given_ans));
        assertEquals(R.drawable.ic_action_wrong, icon(row(2)));
    }

    @Test
    public void topicNotAnsweredShowsNoDataAndTheTotalSumsTheMarks() throws Exception {
        // The default student has no answers for topic 7013, so only the no-data view shows.
        start(701, 7013, "Multiplication of Integers", "Mathematics", "8c1f4e2a-3b6d-4a59-9e21-7d0c5f3a1b11");
        assertEquals(View.VISIBLE, activity.noDataView.getVisibility());
        assertEquals(View.GONE, activity.mainLayout.getVisibility());

        // Student 5003 has one of its two 2-mark questions right: the total sums the marks.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("studentEnrollmentIdKey", "5003").commit();
        // Restarts after the student enrollment key in the default shared preferences changes, so
        // the screen loads that student's answers. The score of 2/4 shows that marks are summed;
        // counting questions would have given 1/2.
        start(701, 7013, "Multiplication of Integers", "Mathematics", "8c1f4e2a-3b6d-4a59-9e21-7d0c5f3a1b11");
        assertEquals("Your Score: 2/4", activity.scoreView.getText().toString());
        assertEquals("Percentage: 50%", activity.percentageView.getText().toString());
    }
}
