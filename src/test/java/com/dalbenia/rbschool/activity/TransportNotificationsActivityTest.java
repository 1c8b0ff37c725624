/*
 * Checks, under Robolectric, that TransportNotificationsActivity lists the signed-in student's
 * route notifications. Each test first signs in through TestSupport. start() then builds the
 * activity and waits until no LoadingDialog is still showing, so the asynchronous load has
 * finished before any assertion reads the views. The tests cover three cases: a filled list, an
 * empty route (list hidden, no-data text shown), and a failed load (error alert shown, no adapter
 * ever set).
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.portal.core.utils.LoadingDialog;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TransportNotificationsActivityTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.signedIn();
    }

    /** Starts the screen and waits until its load is done. */
    public static TransportNotificationsActivity start() throws Exception {
        TransportNotificationsActivity activity = Robolectric.buildActivity(TransportNotificationsActivity.class).setup().get();
        // The condition checks isShowing rather than mere presence, because dismissed dialogs can
        // stay in ShadowDialog's shown list. It also holds at once if no loading dialog was ever
        // shown.
        TestSupport.await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing()));
        return activity;
    }

    @Test
    public void listsTheNotificationsOfTheStudentsRoute() throws Exception {
        TransportNotificationsActivity activity = start();
        assertEquals("Transport Notifications", activity.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.lst_notification);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txv_no_data).getVisibility());
        // The route has three notifications. Row 1 is the second one, so the message checked below
        // depends on the order the adapter keeps.
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, independent of any row the
        // ListView already shows.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bus 7 is running 15 minutes late due to traffic at Ring Road.",
                ((TextView) row.findViewById(R.id.txv_notification_message)).getText().toString());
        // Expected date format, traced: 04 Sep 2024 07:05 AM is day, short month, year, then a
        // 12-hour time with AM/PM.
        assertEquals("04 Sep 2024 07:05 AM", ((TextView) row.findViewById(R.id.txv_notification_date)).getText().toString());
    }

    @Test
    public void noNotificationsShowsNoDataAndNoAnswerShowsTheError() throws Exception {
        // Student 5003 is on a route that has had no notifications.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("studentEnrollmentIdKey", "5003").commit();
        // The preference is committed before start(), so the new screen is built for student 5003.
        TransportNotificationsActivity none = start();
        assertEquals(0, ((ListView) none.findViewById(R.id.lst_notification)).getAdapter().getCount());
        // An empty result still sets an adapter, with a count of 0. The screen hides the list and
        // shows the no-data text instead.
        assertEquals(View.GONE, none.findViewById(R.id.lst_notification).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.txv_no_data).getVisibility());

        // A blank enrollment id is expected to make the server call fail.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("studentEnrollmentIdKey", "").commit();
        TransportNotificationsActivity failed = start();
        // start() waits only for the loading dialog to stop showing, so the latest dialog is
        // expected to be the error alert from the failed load.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Error while fetching data from server.Please try again later.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // No adapter at all, unlike the zero-count adapter above. This is what tells a failed load
        // apart from an empty one.
        assertNull(((ListView) failed.findViewById(R.id.lst_notification)).getAdapter());
    }
}
