/*
 * Tests DisciplineDetailActivity, which receives an incident's main id, date, transaction id and
 * category name as extras. It loads the incident's records from the school service in an AsyncTask
 * and lists them in a RecyclerView. open builds and sets up the activity; start also waits for the
 * loading dialog to close. The tests cover a transaction with records, one with none, a failed
 * load that closes on OK, and leaving the screen while the request is held back by a latch.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.core.adapters.DisciplineAdapter;
import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class DisciplineDetailActivityTest {
    SchoolService service;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
    }

    /**
     * Every extra is fixed except the transaction id, which selects the record set.
     */
    static ActivityController<DisciplineDetailActivity> open(String transactionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisciplineDetailActivity.class)
                .putExtra("CocMainID", 3)
                .putExtra("DateofIncidence", "14 Aug 2024")
                .putExtra("TransactionID", transactionId)
                .putExtra("main_cat_name", "Classroom Conduct");
        return Robolectric.buildActivity(DisciplineDetailActivity.class, intent).setup();
    }

    static DisciplineDetailActivity start(String transactionId) throws Exception {
        DisciplineDetailActivity activity = open(transactionId).get();
        TestSupport.await(() -> !activity.loadingDialog.isShowing());
        return activity;
    }

    @Test
    public void listsTheRecordsOfTheIncident() throws Exception {
        DisciplineDetailActivity activity = start("DSC-1041");
        assertEquals("Classroom Conduct", activity.mainCategoryTextView.getText().toString());
        assertEquals(View.GONE, activity.noDataTextView.getVisibility());
        assertEquals(2, activity.disciplineAdapter.getItemCount());
        // The holder is created and bound directly against a FrameLayout parent, so row 1 can be
        // read without laying out the RecyclerView.
        DisciplineAdapter.Holder row = activity.disciplineAdapter.createViewHolder(new FrameLayout(activity), 0);
        activity.disciplineAdapter.bindViewHolder(row, 1);
        assertEquals("Homework not submitted", ((TextView) row.itemView.findViewById(R.id.txv_sub_category)).getText().toString());
        assertEquals("Action taken: Note sent to parents", ((TextView) row.itemView.findViewById(R.id.txv_action_taken)).getText().toString());
    }

    @Test
    public void noRecordsShowsNoDataAndNoAnswerClosesOnOk() throws Exception {
        // Another student's transaction of the same incident date is not the signed-in student's.
        DisciplineDetailActivity none = start("DSC-1042");
        // With no records the adapter is never created, the no-data text shows and the list is
        // hidden.
        assertNull(none.disciplineAdapter);
        assertEquals(View.VISIBLE, none.noDataTextView.getVisibility());
        assertEquals(View.GONE, none.recyclerView.getVisibility());

        // With the student enrollment id removed from preferences, the request fails and the error
        // alert appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .remove("studentEnrollmentIdKey").commit();
        DisciplineDetailActivity failed = start("DSC-1041");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error while fetching data from server.Please try again later.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK dismisses the alert and finishes the activity; idling the main looper lets
        // the dismissal run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void leavingWhileLoadingClosesTheSpinnerAndDropsTheAnswer() throws Exception {
        // The latch holds back the service's answer, so the activity can be torn down while its
        // task is still running.
        CountDownLatch left = new CountDownLatch(1);
        SchoolService.Method method = service.methods.get("GET_DiscipilineDetails");
        service.methods.put("GET_DiscipilineDetails", TestSupport.heldUntil(left, method));
        try {
            ActivityController<DisciplineDetailActivity> controller = open("DSC-1041");
            DisciplineDetailActivity activity = controller.get();
            // The spinner is still up because no answer has arrived yet.
            assertTrue(activity.loadingDialog.isShowing());
            // Taking the activity through destroy closes the spinner even though the load has not
            // finished.
            controller.pause().stop().destroy();
            assertFalse(activity.loadingDialog.isShowing());
            // Releasing the latch lets the task finish after destroy. The adapter stays null, so
            // the late answer is dropped.
            left.countDown();
            TestSupport.await(() -> activity.fetchTask.getStatus() == AsyncTask.Status.FINISHED);
            assertNull(activity.disciplineAdapter);
        } finally {
            // A second countDown releases the held service thread if an assertion failed before
            // the release above; on a latch already at zero it does nothing.
            left.countDown();
            service.methods.put("GET_DiscipilineDetails", method);
        }
    }
}
