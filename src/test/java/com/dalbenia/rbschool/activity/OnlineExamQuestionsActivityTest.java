/*
 * Tests the online exam screen, which loads an exam's questions into a pager with one page per
 * question. The input on each page depends on the question type: a radio group for single choice
 * and true/false, check boxes for several choices and an edit text for typed answers. Changing the
 * input writes into the ExamQuestion model, and leaving a page stores that question's formatted
 * answer with the service while the loading dialog shows. The save menu item may first require
 * every answer, then asks for confirmation, grades the exam, shows the result and finishes. A
 * time-based exam counts down on the main looper and submits by itself at zero.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.core.model.ExamQuestion;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class OnlineExamQuestionsActivityTest {
    SchoolService service;
    OnlineExamQuestionsActivity activity;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
    }

    /**
     * Passes the extras the screen reads and waits for the pager adapter, which is set only once
     * the questions have loaded.
     */
    void startExam(int examId, boolean timeBased, int minutes) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineExamQuestionsActivity.class)
                .putExtra("OnlineExaminationId", examId)
                .putExtra("ExamName", "Exam")
                .putExtra("ExamDate", "14/03/2025")
                .putExtra("ExamDurationInMinutes", minutes)
                .putExtra("IsTimeBased", timeBased);
        activity = Robolectric.buildActivity(OnlineExamQuestionsActivity.class, intent).setup().get();
        TestSupport.await(() -> activity.pager.getAdapter() != null);
    }

    /** Shows the question's page and returns its answer layout. */
    ViewGroup page(int position) {
        activity.pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        String text = activity.questions.get(position).getQuestionNumber() + ". "
                + activity.questions.get(position).getQuestionText();
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            View child = activity.pager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.txv_question)).getText().toString().equals(text)) {
                return child.findViewById(R.id.ll_answer);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Returns the Answer stored for student 5001 and user 101 on this question, or null when no
     * row exists, meaning that question has not been saved yet.
     */
    String stored(int questionId) {
        List<JsonObject> rows = service.rows("onlineExamAnswers", a -> SchoolService.is(a, "QuestionID", "" + questionId)
                && SchoolService.is(a, "StudentEnrollmentID", "5001") && SchoolService.is(a, "UserID", "101"));
        return rows.isEmpty() ? null : rows.get(0).get("Answer").getAsString();
    }

    /**
     * Each save shows the loading dialog, so its closing marks the end of the save.
     */
    void awaitSaves() throws Exception {
        TestSupport.await(() -> !activity.loadingDialog.isShowing());
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles after the click so the dismissal and the button's listener have run before the test
     * asserts.
     */
    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void questionsLoadAsPagesWhoseInputsFillTheQuestions() throws Exception {
        startExam(301, false, 30);
        assertEquals(4, activity.pager.getAdapter().getCount());
        // The exam is not time-based, so the timer stays hidden.
        assertEquals(View.GONE, activity.timerLayout.getVisibility());

        RadioGroup single = (RadioGroup) page(0).getChildAt(1);
        assertEquals(4, single.getChildCount());
        // Radio button ids are the option ids, so checked id 12 is the answer already stored for
        // the student. Clicking Venus writes option 11 into the model.
        assertEquals(12, single.getCheckedRadioButtonId()); // the student's stored answer
        RadioButton venus = (RadioButton) single.getChildAt(0);
        assertEquals("Venus", venus.getText().toString());
        venus.performClick();
        assertEquals(11, activity.questions.get(0).getSelectedOptionId());

        ViewGroup several = page(1);
        assertEquals(5, several.getChildCount());
        ((CheckBox) several.getChildAt(1)).performClick();
        ((CheckBox) several.getChildAt(3)).performClick();
        ((CheckBox) several.getChildAt(2)).performClick();
        ((CheckBox) several.getChildAt(2)).performClick();
        // Clicks on children 1 and 3, then two clicks on child 2, leave options 21 and 23
        // selected. The second click on child 2 removes it again, so the set follows each toggle.
        assertEquals(new HashSet<>(Arrays.asList(21, 23)), activity.questions.get(1).getSelectedOptionIds());

        ((EditText) page(2).getChildAt(1)).setText("Carbondioxide");
        // Text typed into the edit text reaches userAnswer with no save step.
        assertEquals("Carbondioxide", activity.questions.get(2).getUserAnswer());

        RadioGroup trueFalse = (RadioGroup) page(3).getChildAt(1);
        assertEquals("True", ((RadioButton) trueFalse.getChildAt(0)).getText().toString());
        trueFalse.getChildAt(0).performClick();
        assertEquals(41, activity.questions.get(3).getSelectedOptionId());
    }

    @Test
    public void leavingAPageStoresItsAnswer() throws Exception {
        startExam(301, false, 30);
        // findViewById(11) finds the option's radio button by its option id.
        page(0).getChildAt(1).findViewById(11).performClick();
        // Moving to page 1 saves page 0 as "11". Question 9002 has no row yet because its page has
        // not been left.
        page(1);
        awaitSaves();
        assertEquals("11", stored(9001));
        assertNull(stored(9002));

        // Leaving page 1 with nothing chosen stores an empty answer.
        page(2);
        awaitSaves();
        assertEquals("", stored(9002)); // left with nothing chosen
        ((EditText) page(2).getChildAt(1)).setText("Carbon dioxide");
        page(3);
        awaitSaves();
        assertEquals("Carbon dioxide", stored(9003)); // typed without its space, which goes back in
        ((EditText) page(2).getChildAt(1)).setText("Oxygen");
        page(3);
        awaitSaves();
        assertEquals("Oxygen", stored(9003)); // shorter than the first space: kept as typed
    }

    @Test
    public void submitNeedsEveryAnswerThenGradesAndClosesTheScreen() throws Exception {
        startExam(301, false, 30);
        // Exam 301 requires every answer and three are missing, so save shows the incomplete
        // message instead of the confirmation.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        AlertDialog incomplete = dialog();
        assertEquals("Please attempt all questions to finish the exam.", message(incomplete));
        click(incomplete, DialogInterface.BUTTON_POSITIVE);
        assertFalse(incomplete.isShowing());

        List<ExamQuestion> questions = activity.questions;
        // The answers are set straight on the model fields. In the loop, each page(i) leaves page
        // i-1, so questions 0 to 2 are saved in order and the last page is still showing when the
        // exam is submitted.
        questions.get(1).selectedOptionIds.addAll(Arrays.asList(21, 23));
        questions.get(2).userAnswer = "Carbondioxide";
        questions.get(3).selectedOptionId = 42;
        for (int i = 1; i < 4; i++) {
            page(i);
            awaitSaves();
        }
        shadowOf(activity).clickMenuItem(R.id.action_save);
        AlertDialog confirm = dialog();
        assertEquals("Please verify all answers before submitting the exam.", message(confirm));
        // The negative button closes the confirmation without submitting.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Confirming submits the exam. The result dialog reports the graded 5 of 6, and the
        // service gains one matching result row.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        awaitSaves();
        AlertDialog result = dialog();
        assertEquals("Science Unit Test 2 submitted. You scored 5 out of 6 marks.", message(result));
        assertEquals(1, service.rows("onlineExamResults", r -> SchoolService.is(r, "StudentEnrollmentID", "5001")
                && SchoolService.is(r, "Score", "5") && SchoolService.is(r, "TotalMarks", "6")).size());
        click(result, DialogInterface.BUTTON_POSITIVE);
        // Accepting the result dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTimeBasedExamCountsDownAndSubmitsAtZero() throws Exception {
        // Exam 302 is time-based with 2 minutes, so 120 seconds are counted down.
        startExam(302, true, 2);
        assertEquals(View.VISIBLE, activity.timerLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // the first tick comes a frame after the start, as on a device
        assertEquals("Time Left : 01:59", activity.timerText.getText().toString());
        ((EditText) page(0).getChildAt(1)).setText("NewDelhi");
        // One more second of looper time gives the next tick, 01:58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Time Left : 01:58", activity.timerText.getText().toString());

        // 119 more seconds reach 00:00, which submits by itself. The typed "NewDelhi" is stored as
        // "New Delhi", and the exam scores 1 of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals("Time Left : 00:00", activity.timerText.getText().toString());
        awaitSaves();
        assertEquals("General Knowledge Quiz submitted. You scored 1 out of 2 marks.", message(dialog()));
        assertEquals("New Delhi", stored(9101));
    }

    /**
     * Builds a bare question with only its type and expected answer text, which is all
     * formatAnswer needs in these cases.
     */
    static ExamQuestion question(int type, String expected) {
        ExamQuestion question = new ExamQuestion();
        question.questionType = type;
        question.answerText = expected;
        return question;
    }

    @Test
    public void formatAnswerGivesEachTypesAnswerAndPutsBackTheSpaces() throws Exception {
        startExam(302, false, 15);
        // Types 1 and 5 both format as one option: empty with no selection, otherwise the option
        // id as a string.
        for (int type : new int[] {1, 5}) {
            ExamQuestion single = question(type, "");
            assertEquals("", activity.formatAnswer(single));
            single.selectedOptionId = 52;
            assertEquals("52", activity.formatAnswer(single));
        }
        ExamQuestion several = question(2, "");
        assertEquals("", activity.formatAnswer(several));
        // The ids were added as 23, 21 and come out as "21,23", sorted and joined with commas.
        several.selectedOptionIds.addAll(Arrays.asList(23, 21));
        assertEquals("21,23", activity.formatAnswer(several));

        // For a typed answer, an empty answer formats as empty. "IndianOceanRim" gets the spaces
        // of the expected "Indian Ocean Rim" back, "mars" stays lowercase against "Mars", and
        // "Oxygen", which does not match, is returned as typed.
        ExamQuestion typed = question(3, "Indian Ocean Rim");
        assertEquals("", activity.formatAnswer(typed));
        typed.userAnswer = "IndianOceanRim";
        assertEquals("Indian Ocean Rim", activity.formatAnswer(typed));
        ExamQuestion oneWord = question(3, "Mars");
        oneWord.userAnswer = "mars";
        assertEquals("mars", activity.formatAnswer(oneWord));
        typed.userAnswer = "Oxygen";
        assertEquals("Oxygen", activity.formatAnswer(typed));
    }

    @Test
    public void anExamNotRequiringEveryAnswerGoesStraightToTheConfirmation() throws Exception {
        startExam(302, false, 15);
        // Exam 302 does not require every answer, so save skips the incomplete check.
        assertFalse(activity.questions.get(0).isAttemptAllRequired());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Please verify all answers before submitting the exam.", message(dialog()));
    }

    @Test
    public void anExamTheServiceLacksShowsTheErrorAlert() throws Exception {
        // The service has no exam 999, and only the id extra is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineExamQuestionsActivity.class)
                .putExtra("OnlineExaminationId", 999);
        activity = Robolectric.buildActivity(OnlineExamQuestionsActivity.class, intent).setup().get();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Error while fetching data from server.Please try again later.", message(dialog()));
        // The failed load leaves the pager without an adapter.
        assertNull(activity.pager.getAdapter());
    }
}
