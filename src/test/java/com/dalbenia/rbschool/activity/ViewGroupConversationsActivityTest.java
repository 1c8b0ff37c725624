/*
 * Checks, under Robolectric, that ViewGroupConversationsActivity lists a group's conversation
 * topics. Rows are added as child views of a LinearLayout, not through an adapter. Each test keeps
 * the SchoolService returned by TestSupport.signedIn, so it can swap a service method or read
 * stored rows. open() builds the screen from a GroupsConversationModel extra and waits until rows
 * or the no-data text appear; text, dateColour and files then read one row by index. The comment
 * and new-conversation tests finish another screen, then pause and resume the controller and
 * expect the list to show the change.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.model.GroupsConversationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class ViewGroupConversationsActivityTest {
    /**
     * Tests replace a method by name in service.methods and query stored rows through
     * service.rows.
     */
    SchoolService service;
    /**
     * Kept so a test can pause and resume the screen, after which the list is expected to show new
     * data.
     */
    ActivityController<ViewGroupConversationsActivity> controller;
    ViewGroupConversationsActivity activity;
    /**
     * Rows are this layout's children, so counts use getChildCount rather than an adapter count.
     */
    LinearLayout list;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
    }

    void open(int groupId, String groupName) throws Exception {
        GroupsConversationModel group = new GroupsConversationModel();
        group.groupId = groupId;
        group.groupName = groupName;
        // The group is passed as a serialized model under group_info; only its id and name are set
        // here.
        Intent intent = new Intent().putExtra("group_info", group);
        controller = Robolectric.buildActivity(ViewGroupConversationsActivity.class, intent).setup();
        activity = controller.get();
        list = (LinearLayout) activity.findViewById(R.id.lst_conversations);
        // Waits for either outcome, at least one row or the no-data text shown. A group with no
        // conversations would otherwise never satisfy a row-count wait.
        TestSupport.await(() -> list.getChildCount() > 0
                || activity.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
    }

    String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    int dateColour(int row) {
        // Expects the date cell's background to be a ColorDrawable; any other background kind
        // makes this cast throw.
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.txv_date_time).getBackground()).getColor();
    }

    int files(int row, int id) {
        // Each row nests its own ListViews, one for files and one for videos. The count is that of
        // the attached adapter.
        return ((ListView) list.getChildAt(row).findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void groupConversationsShowNewestFirstWithTheirFilesSplit() throws Exception {
        open(7, "Class VII-B");
        assertEquals("Class VII-B", activity.getTitle().toString());
        // Three topics, newest first: row 0, dated 05 Mar 2026, comes before row 2, the Annual Day
        // topic.
        assertEquals(3, list.getChildCount());
        assertEquals("Suresh Iyer", text(0, R.id.txv_Name));
        assertEquals("Principal", text(0, R.id.txv_class));
        assertEquals("Science Museum trip", text(0, R.id.txv_topic));
        assertEquals("1 Likes", text(0, R.id.txv_like_count));
        assertEquals("0 Comments", text(0, R.id.txv_comments_count));
        assertEquals("05 Mar 2026 11:00 AM", text(0, R.id.txv_date_time));
        int primary = ContextCompat.getColor(activity, R.color.ColorPrimary);
        int red = ContextCompat.getColor(activity, R.color.red);
        assertEquals(primary, dateColour(0));
        assertEquals(1, files(0, R.id.listview_files));
        assertEquals(0, files(0, R.id.listview__videos));

        assertEquals("Diya Sharma", text(1, R.id.txv_Name));
        assertEquals(red, dateColour(1));
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.img)).getDrawable());
        // Row 1 has no attachments in either nested list.
        assertEquals(0, files(1, R.id.listview_files) + files(1, R.id.listview__videos));

        assertEquals("Annual Day rehearsals", text(2, R.id.txv_topic));
        assertEquals("2 Likes", text(2, R.id.txv_like_count));
        assertEquals("2 Comments", text(2, R.id.txv_comments_count));
        assertEquals(primary, dateColour(2));
        assertEquals(1, files(2, R.id.listview_files));
        // Row 2's attachments are split by kind: one goes to the files list and two to the videos
        // list.
        assertEquals(2, files(2, R.id.listview__videos));
        Spanned message = (Spanned) ((TextView) list.getChildAt(2).findViewById(R.id.txv_desc)).getText();
        // The description is set as styled text. Its only URLSpan carries the link, so a
        // plain-string text would fail here with zero spans.
        URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://www.school.example/annual-day", links[0].getURL());
    }

    @Test
    public void searchFiltersOnTopicOrDescriptionInAnyCase() throws Exception {
        open(7, "Class VII-B");
        MenuBuilder menu = new MenuBuilder(activity);
        // Inflates the activity's menu into a MenuBuilder the test holds, which gives it the
        // SearchView whose query drives the filter.
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // With submit false, the query still reaches the text-change listener. The list is
        // expected to update at once with no wait, and TRIP matches "trip" because case is
        // ignored.
        search.setQuery("TRIP", false);
        assertEquals(1, list.getChildCount());
        assertEquals("Science Museum trip", text(0, R.id.txv_topic));
        // "answer KEY" appears in no topic title, so this match comes from the worksheet topic's
        // description.
        search.setQuery("answer KEY", false);
        assertEquals(1, list.getChildCount());
        assertEquals("Fractions worksheet doubt", text(0, R.id.txv_topic));
        search.setQuery("no such words", false);
        assertEquals(0, list.getChildCount());
        // An empty query brings back all three rows.
        search.setQuery("", false);
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void searchWithNoLoadedListShowsNoRows() throws Exception {
        SchoolService.Method method = service.methods.get("GET_SchoolConversationTopics");
        // The replaced method answers null, so open() ends on the no-data path.
        service.methods.put("GET_SchoolConversationTopics", p -> null);
        try {
            open(7, "Class VII-B");
        } finally {
            // Restored in finally, so the service gets its original method back even if open()
            // throws.
            service.methods.put("GET_SchoolConversationTopics", method);
        }
        // Called directly, since no menu and so no SearchView was created. With no list loaded,
        // neither a query nor clearing it may add rows.
        activity.onQueryTextChange("trip");
        activity.onQueryTextChange("");
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void likeIsStoredAndTheCountFollowsTheAnswer() throws Exception {
        open(7, "Class VII-B");
        TextView likes = (TextView) list.getChildAt(2).findViewById(R.id.txv_like_count);
        // The click sends a like. The label changes only after the service answers, hence the wait
        // for "3 Likes" rather than an immediate assert.
        likes.performClick();
        TestSupport.await(() -> likes.getText().toString().equals("3 Likes"));
        // Exactly one stored like for topic 1001 by user 101 shows the like reached the service,
        // not just the label.
        assertEquals(1, service.rows("conversationLikes", row -> SchoolService.is(row, "TopicID", "1001")
                && SchoolService.is(row, "UserID", "101")).size());

    }

    @Test
    public void commentsShowTheConversationAndTakeANewComment() throws Exception {
        open(7, "Class VII-B");
        // getNextStartedActivity consumes this intent, so the next call returns the one from the
        // comments-count click.
        list.getChildAt(0).findViewById(R.id.cv_main).performClick();
        assertEquals(ConversationCommentsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(2).findViewById(R.id.txv_comments_count).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();

        // The comments screen is built from the very intent the list started, so it gets the same
        // topic.
        ConversationCommentsActivity comments = Robolectric.buildActivity(ConversationCommentsActivity.class, opened)
                .setup().get();
        assertEquals("Annual Day rehearsals", comments.getTitle().toString());
        TestSupport.await(() -> comments.commentsContainer.getChildCount() == 2);
        assertEquals("Should we bring our costumes on Monday?",
                ((TextView) comments.commentsContainer.getChildAt(0).findViewById(R.id.txv_comment)).getText().toString());

        comments.commentText.setText("Which hall for Tuesday?");
        // Sending appends the comment by the signed-in user and clears the input, as the checks
        // below expect.
        comments.findViewById(R.id.btn_send).performClick();
        TestSupport.await(() -> comments.commentsContainer.getChildCount() == 3);
        View added = comments.commentsContainer.getChildAt(2);
        assertEquals("Aarav Mehta", ((TextView) added.findViewById(R.id.txv_Name)).getText().toString());
        assertEquals("Which hall for Tuesday?", ((TextView) added.findViewById(R.id.txv_comment)).getText().toString());
        assertEquals("", comments.commentText.getText().toString());

        // Pausing and resuming the list screen is what the test relies on to refresh the counts.
        // Row 2 should then read "3 Comments".
        controller.pause().resume();
        TestSupport.await(() -> text(2, R.id.txv_comments_count).equals("3 Comments"));
    }

    @Test
    public void newConversationIsPostedAndShownAfterTheReload() throws Exception {
        open(7, "Class VII-B");
        activity.findViewById(R.id.new_conversion_fab).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewConversationActivity.class.getName(), opened.getComponent().getClassName());

        NewConversationActivity form = Robolectric.buildActivity(NewConversationActivity.class, opened).setup().get();
        ((EditText) form.findViewById(R.id.edt_topic)).setText("Sports day teams");
        ((EditText) form.findViewById(R.id.edt_message)).setText("Which house are you in this year?");
        form.findViewById(R.id.btn_post).performClick();
        // The form is expected to finish only after the post is answered, so waiting on
        // isFinishing waits for the post.
        TestSupport.await(form::isFinishing);

        controller.pause().resume();
        // One more row than the three seeded topics.
        TestSupport.await(() -> list.getChildCount() == 4);
        // The new topic is newest, so it comes first.
        assertEquals("Sports day teams", text(0, R.id.txv_topic));
        assertEquals("Aarav Mehta", text(0, R.id.txv_Name));
        assertEquals("0 Likes", text(0, R.id.txv_like_count));
        assertEquals(ContextCompat.getColor(activity, R.color.red), dateColour(0));
    }

    @Test
    public void groupsWithoutConversationsOfTheStudentShowTheNoDataText() throws Exception {
        // Music Club has none; the student is no member of Class VIII-A; Class VI-B is of another year.
        for (int groupId : new int[] {9, 10, 11}) {
            // Each pass builds a new activity and reassigns controller, activity and list, so the
            // assertions read that pass's screen.
            open(groupId, "Group");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_tv).getVisibility());
            // The list is hidden as well as empty when the no-data text is shown.
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(0, list.getChildCount());
        }
    }
}
