/*
 * Robolectric tests of AssignmentsFragment shown inside NavigationActivity, run against the
 * SchoolService from TestSupport.signedIn(). Each test opens the screen with open(), which waits
 * for the first load. It then changes the service's tables or methods, or drives the list with
 * touch drags, the search view or the contextual bar. Checks read the static
 * AssignmentsFragment.assignments list, adapter rows and the fragment's id bounds. Tests that swap
 * a service method put the real one back in a finally block.
 */
package app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.portal.core.models.AssignmentItem;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.activity.NavigationActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class AssignmentsFragmentTest {
    SchoolService service;
    NavigationActivity activity;
    AssignmentsFragment fragment;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
    }

    /** Opens the assignments menu target as the home screen does, and waits for the first load. */
    void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("ToActivity", "assignments").putExtra("MenuTitle", "Assignments");
        activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // The fragment is looked up in R.id.container after setup, so tests reach its fields
        // directly.
        fragment = (AssignmentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TestSupport.await(() -> !fragment.initialLoading);
    }

    /**
     * Collects ids in list order so whole lists compare with one assertEquals.
     */
    static List<String> ids(List<AssignmentItem> items) {
        List<String> ids = new ArrayList<>();
        for (AssignmentItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** A finger drag on the list from one height to another. */
    void drag(float fromY, float toY) {
        View list = fragment.pullToRefreshList;
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Touches at mid-width, and each of the four ACTION_MOVE steps goes a quarter of the way:
        // a drag from 50 to 250 passes 100, 150, 200 and 250, 20 ms apart, then lifts at 100 ms.
        for (int i = 1; i <= 4; i++) {
            float y = fromY + (toY - fromY) * i / 4;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * Adds one pending, unread row with empty marks and a maximum of 10 to the service's
     * assignments table, in academic year 12 and for the given enrollment, so a later pull can
     * fetch it.
     */
    void addAssignment(int id, int enrollmentId) {
        service.table("assignments").add(JsonParser.parseString("{\"AssignmentID\": " + id
                + ", \"StudentEnrollmentID\": " + enrollmentId + ", \"AcademicYearID\": 12, \"IsRead\": false,"
                + " \"Title\": \"Kite design\", \"Description\": \"Design a kite\", \"D\": \"ART-07\","
                + " \"SubjectName\": \"Art\", \"A\": \"A7B\", \"Status1\": \"Pending\", \"MaxMarks\": \"10\","
                + " \"AssignmentCategoryName\": \"Art and Craft\", \"FileStatus\": \"No File\", \"Marks\": \"\","
                + " \"TeacherRemarks\": \"\", \"QuestionBankQuestionID\": 0}"));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLoadShowsTheNewestPageOfTheStudentsYearNewestFirst() throws Exception {
        open();
        assertEquals(12, fragment.academicYearId);
        // The newest page is 319, 317, 316, 314, 311; 316 is a question-bank row and is left out.
        assertEquals(Arrays.asList("319", "317", "314", "311"), ids(AssignmentsFragment.assignments));
        // The id bounds are the two ends of the loaded page, which later pulls extend.
        assertEquals(311, fragment.oldestId);
        assertEquals(319, fragment.newestId);
        // Building row 0 straight from the adapter checks 319's cells without relying on list
        // layout; with no marks yet, the marks cell shows a dash over the maximum.
        View row = fragment.adapter.getView(0, null, fragment.listView);
        assertEquals("Nature collage", text(row, R.id.txv_assignment_title));
        assertEquals("Art", text(row, R.id.txv_assignment_subject));
        assertEquals("Art and Craft", text(row, R.id.txv_assignment_category));
        assertEquals("Pending", text(row, R.id.txv_assignment_status));
        assertEquals("- / 10", text(row, R.id.txv_assignment_marks));
        // With rows loaded the alert text stays hidden, and the loading dialog shown for the first
        // load is the latest dialog and is closed again.
        assertEquals(View.GONE, fragment.alertMessage.getVisibility());
        assertEquals(fragment.loadingDialog, ShadowDialog.getLatestDialog());
        assertFalse(fragment.loadingDialog.isShowing());
    }

    @Test
    public void pullsAtTheTopAndBottomEdgesLoadNewerAndOlderRows() throws Exception {
        open();
        // Counts the dialogs shown so far, so the end can check that neither pull adds one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        addAssignment(320, 5001);
        // 321 belongs to enrollment 5002, so only 320 is expected to arrive.
        addAssignment(321, 5002);
        // A downward drag at the top of the list pulls for rows newer than newestId.
        drag(50, 250);
        TestSupport.await(() -> AssignmentsFragment.assignments.size() == 5);
        assertEquals(Arrays.asList("320", "319", "317", "314", "311"), ids(AssignmentsFragment.assignments));

        // Scrolled to the bottom edge, a drag up pulls.
        fragment.listView.setSelection(5);
        // Lets the queued selection lay out before the drag, so the list really sits at its bottom
        // edge.
        shadowOf(Looper.getMainLooper()).idle();
        drag(250, 50);
        TestSupport.await(() -> AssignmentsFragment.assignments.size() == 10);
        // The older pull adds the next page of five below 311.
        assertEquals(Arrays.asList("320", "319", "317", "314", "311", "309", "308", "306", "305", "302"),
                ids(AssignmentsFragment.assignments));
        assertEquals(302, fragment.oldestId);
        // Adapter position 6 is row 308, which has marks, shown as marks over the maximum.
        View row = fragment.adapter.getView(6, null, fragment.listView);
        assertEquals("21 / 25", text(row, R.id.txv_assignment_marks));
        // The list keeps the position where the older rows were added (header row at 0).
        assertEquals(5, fragment.listView.getFirstVisiblePosition());
        // Pulls never show the loading dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void searchMatchesTitleDescriptionSubjectOrAltCodeInAnyCase() throws Exception {
        open();
        // The search view is not ready straight after open(), so the test waits for it.
        TestSupport.await(() -> fragment.searchView != null);
        // 314 has no subject.
        String[][] cases = {{"SCIENCE", "311"}, {"collage", "319"}, {"mughal RULERS", "317"},
                {"as7b", "314"}, {"chemistry"}};
        // The query doubles as the assertion message, and subList(1, length) gives the expected
        // ids, which is an empty list for {"chemistry"}.
        for (String[] c : cases) {
            fragment.searchView.setQuery(c[0], false);
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), ids(AssignmentsFragment.assignments));
        }
        // After the last query matched nothing, the list view is hidden.
        assertEquals(View.GONE, fragment.listView.getVisibility());
        // Clearing the query brings back all four rows.
        fragment.searchView.setQuery("", false);
        assertEquals(View.VISIBLE, fragment.listView.getVisibility());
        assertEquals(4, fragment.adapter.getCount());
    }

    @Test
    public void longPressOpensTheContextualBarAndViewOpensTheAssignment() throws Exception {
        open();
        ListView list = fragment.listView;
        // getChildAt counts only visible children, hence the offset; list position 2 is row 317,
        // since position 0 is the header row.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
        // The long-pressed row is highlighted in ColorPrimary, and the bar offers an edit action.
        assertEquals(activity.getResources().getColor(R.color.ColorPrimary), ((ColorDrawable) row.getBackground()).getColor());
        assertNotNull(fragment.actionMode.getMenu().findItem(R.id.action_edit));
        // Choosing view returns true, closes the bar and resets the highlight to colour 0.
        assertTrue(fragment.actionMode.getMenu().performIdentifierAction(R.id.action_view, 0));
        assertNull(fragment.actionMode);
        assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());

        // The view action starts SubmitAssignment with ten extras, among them the row's id and alt
        // code.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitAssignment.class.getName(), view.getComponent().getClassName());
        assertEquals(10, view.getExtras().size());
        assertEquals("317", view.getStringExtra("assignment_id"));
        assertEquals("H7T", view.getStringExtra("assignment_altcode"));
        // Starting that activity from the intent checks that the extras reach its text views.
        SubmitAssignment shown = Robolectric.buildActivity(SubmitAssignment.class, view).setup().get();
        String[] texts = {"Mughal empire timeline", "Social Studies", "HIS-07", "Project", "Pending", "20", "No File",
                "Make a timeline of the Mughal rulers"};
        int[] views = {R.id.txv_assignment_title, R.id.txv_assignment_subject, R.id.txv_assignment_code,
                R.id.txv_assignment_category, R.id.txv_assignment_status, R.id.txv_assignment_maxmarks,
                R.id.txv_assignment_filestatus, R.id.txv_assignment_description};
        // texts[i] is the text expected in views[i].
        for (int i = 0; i < views.length; i++) {
            assertEquals(texts[i], ((TextView) shown.findViewById(views[i])).getText().toString());
        }

        // A plain tap while the bar is open clears the highlight and closes the bar.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
        assertNotNull(fragment.actionMode);
        // Position 3 is the next row down, tapped while 317 is still selected.
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
        assertNull(fragment.actionMode);
        assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void idDescendingComparatorOrdersAsTheListDoes() throws Exception {
        open();
        // Ids 7, 100 and 30 are added and the list shuffled. String order would put "7" first and
        // "100" last, so the expected 100, 30, 7 shows the comparator sorts by number.
        List<AssignmentItem> items = new ArrayList<>(AssignmentsFragment.assignments);
        for (String id : new String[]{"7", "100", "30"}) {
            AssignmentItem item = new AssignmentItem();
            item.setId(id);
            items.add(item);
        }
        Collections.shuffle(items);
        Collections.sort(items, new IdDescendingComparator(new AssignmentsPage.AssignmentSortHelper()));
        assertEquals(Arrays.asList("319", "317", "314", "311", "100", "30", "7"), ids(items));
    }

    @Test
    public void aNewerPullAfterASearchMergesIntoAllEarlierRows() throws Exception {
        open();
        TestSupport.await(() -> fragment.searchView != null);
        fragment.searchView.setQuery("science", false);
        // Only 311 matches "science", leaving one row on show.
        assertEquals(1, AssignmentsFragment.assignments.size());
        addAssignment(320, 5001);
        // The newer pull merges 320 into the full earlier list rather than the single search
        // result, so five rows follow and the adapter shows all five.
        drag(50, 250);
        TestSupport.await(() -> AssignmentsFragment.assignments.size() == 5);
        assertEquals(Arrays.asList("320", "319", "317", "314", "311"), ids(AssignmentsFragment.assignments));
        assertEquals(5, fragment.adapter.getCount());
    }

    @Test
    public void noRowsShowsNoDataAndANonJsonAnswerClosesTheScreen() throws Exception {
        // Enrollment 5999 has no assignment rows, so the first load comes back empty.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("studentEnrollmentIdKey", "5999").commit();
        open();
        assertEquals(View.VISIBLE, fragment.alertMessage.getVisibility());
        assertEquals("No Data Available", fragment.alertMessage.getText().toString());
        // An empty load shows the alert text and hides the pull-to-refresh list.
        assertEquals(View.GONE, fragment.pullToRefreshList.getVisibility());

        SchoolService.Method real = service.methods.get("Parent_get_assignments_byayid");
        // A non-JSON answer makes the screen close with the error toast; the real method is put
        // back even if open() throws.
        service.methods.put("Parent_get_assignments_byayid", p -> "Server busy");
        try {
            open();
        } finally {
            service.methods.put("Parent_get_assignments_byayid", real);
        }
        assertTrue(activity.isFinishing());
        assertEquals("Something went wrong, Try again", ShadowToast.getTextOfLatestToast());
    }
}
