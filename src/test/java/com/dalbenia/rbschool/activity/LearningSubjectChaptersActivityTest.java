/*
 * Tests the chapters screen, which receives the class's subjects as JSON with a selected index and
 * offers them as action bar list navigation. It loads the chosen subject's chapters into a list
 * with their topic counts. Loading is asynchronous, so the tests wait for the list or the no-data
 * view to become visible before they assert. Clicking a chapter that has topics starts
 * LearningTopicsActivity for that chapter, and picking another navigation item reloads the list
 * for that subject.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class LearningSubjectChaptersActivityTest {
    /**
     * The service returned by sign-in, read directly to build the subject list the screen is
     * given.
     */
    SchoolService service;
    LearningSubjectChaptersActivity activity;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
    }

    /** Starts the screen with the subjects of the student's class, as the subject list passes them. */
    void start(int subjectPos) {
        // SubjectPos indexes into this JSON array, so the order of the rows decides which subject
        // is selected; in these tests, position 1 is Science.
        String subjectsJson = new Gson().toJson(service.rows("learningSubjects", row -> SchoolService.is(row, "ClassID", "7")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningSubjectChaptersActivity.class)
                .putExtra("SubjectsJson", subjectsJson).putExtra("SubjectPos", subjectPos);
        activity = Robolectric.buildActivity(LearningSubjectChaptersActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree for the first Spinner, returning null when there is
     * none. The list navigation's spinner is not reachable through the ActionBar, so the test
     * walks down from the decor view.
     */
    static Spinner findSpinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the row through the adapter's getView with no view to recycle, so any position can be
     * read whether or not the list has laid it out.
     */
    String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void selectedSubjectListsItsChaptersAndOpensTheTopics() throws Exception {
        start(1);
        TestSupport.await(() -> activity.chaptersList.getVisibility() == View.VISIBLE);

        ActionBar bar = activity.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        // Three navigation items, one for each class 7 subject, with item 1 selected as start(1)
        // asked.
        assertEquals(3, bar.getNavigationItemCount());
        assertEquals(1, bar.getSelectedNavigationIndex());
        Spinner spinner = findSpinner(activity.getWindow().getDecorView());
        assertEquals("Science", ((TextView) spinner.getSelectedView().findViewById(R.id.text1)).getText().toString());

        ListView list = activity.chaptersList;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Nutrition in Plants", rowText(list, 0, R.id.txv_chapter_name));
        assertEquals("2 Topics", rowText(list, 0, R.id.txv_topic_count));
        assertEquals("Heat", rowText(list, 1, R.id.txv_chapter_name));
        assertEquals("1 Topics", rowText(list, 1, R.id.txv_topic_count));

        // A click with a null view and position 0 is enough to reach the list's item-click
        // listener.
        list.performItemClick(null, 0, 0);
        Intent topicsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearningTopicsActivity.class.getName(), topicsIntent.getComponent().getClassName());
        assertEquals("Science", topicsIntent.getStringExtra("SubjectName"));
        assertEquals("b4d92c7e-51a8-4f0e-8a3c-2e6f9d1c0a22", topicsIntent.getStringExtra("SubjectGUID"));
        assertEquals(0, topicsIntent.getIntExtra("ChapterPos", -1));

        // The topics screen is built from the exact intent that was started. Its title is the
        // chapter's name, so the screen finds the chapter from SubjectGUID and ChapterPos.
        LearningTopicsActivity topics = Robolectric.buildActivity(LearningTopicsActivity.class, topicsIntent).setup().get();
        assertEquals("Nutrition in Plants", topics.getSupportActionBar().getTitle());
        assertEquals(2, topics.topicsList.getAdapter().getCount());
        assertEquals("Photosynthesis", topics.topicsList.getAdapter().getItem(0).toString());
        assertEquals("Other Modes of Nutrition", topics.topicsList.getAdapter().getItem(1).toString());
    }

    @Test
    public void chapterWithoutTopicsDoesNothingAndSubjectWithoutChaptersShowsNoData() throws Exception {
        start(0);
        TestSupport.await(() -> activity.chaptersList.getVisibility() == View.VISIBLE);
        assertEquals(3, activity.chaptersList.getAdapter().getCount());
        assertEquals("Simple Equations", rowText(activity.chaptersList, 2, R.id.txv_chapter_name));
        assertEquals("0 Topics", rowText(activity.chaptersList, 2, R.id.txv_topic_count));
        // A chapter with 0 topics ignores the click and starts no screen.
        activity.chaptersList.performItemClick(null, 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Selecting the third navigation item triggers a load for English.
        activity.getSupportActionBar().setSelectedNavigationItem(2);
        // The start may still have a load of the first subject in flight: wait for English's answer.
        TestSupport.await(() -> "English".equals(activity.subjectName) && activity.noDataView.getVisibility() == View.VISIBLE);
        // The list is hidden and its adapter emptied, so no chapters from the previous subject
        // remain.
        assertEquals(View.GONE, activity.chaptersList.getVisibility());
        assertEquals(0, activity.chaptersList.getAdapter().getCount());
    }
}
