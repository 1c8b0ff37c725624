/*
 * Checks that sorting dated items with DateComparator, built on a DatedItemsPage.DateSortHelper,
 * puts the newest date first and fails on a date written in another form. The first test sorts the
 * rows the transport notifications screen loaded for the signed-in student. The second test builds
 * two notifications by hand.
 */
package app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.ListAdapter;
import android.widget.ListView;

import app.portal.core.models.DatedItem;
import app.portal.core.models.TransportNotification;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.activity.TransportNotificationsActivity;
import com.dalbenia.rbschool.activity.TransportNotificationsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateComparatorTest {

    /**
     * Each test starts from a signed-in student, so the notification rows in the first test come
     * from that student's service data.
     */
    @Before
    public void signIn() throws Exception {
        TestSupport.signedIn();
    }

    @Test
    public void ordersTheServicesNotificationsNewestFirst() throws Exception {
        TransportNotificationsActivity activity = TransportNotificationsActivityTest.start();
        // The items are read straight from the list's adapter and cast to DatedItem, so the check
        // runs on what the screen actually loaded.
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lst_notification)).getAdapter();
        List<DatedItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((DatedItem) adapter.getItem(i));
        }
        // Only the copied list is sorted, so the assertions test the comparator and not the order
        // the screen shows.
        Collections.sort(items, new DateComparator(new DatedItemsPage.DateSortHelper()));
        // Same day: 02:35 PM is after 07:20 AM.
        assertEquals("04 Sep 2024 07:05 AM", items.get(0).getDate());
        // The day decides before the hour: 04 Sep at 07:05 AM ranks above 03 Sep at 02:35 PM.
        assertEquals("03 Sep 2024 02:35 PM", items.get(1).getDate());
        assertEquals("03 Sep 2024 07:20 AM", items.get(2).getDate());
    }

    @Test
    public void aDateOutsideThePatternAbortsTheSort() {
        TransportNotification good = new TransportNotification();
        good.date = "03 Sep 2024 07:20 AM";
        TransportNotification bad = new TransportNotification();
        // This date does not follow the day, month-name, year and 12-hour form used by the other
        // dates.
        bad.date = "2024-09-03 07:20";
        List<DatedItem> items = new ArrayList<>();
        items.add(good);
        items.add(bad);
        // The comparator throws IllegalArgumentException out of Collections.sort rather than
        // placing the bad item anywhere; with two items, the single comparison reaches the bad
        // date.
        assertThrows(IllegalArgumentException.class,
                () -> Collections.sort(items, new DateComparator(new DatedItemsPage.DateSortHelper())));
    }
}
