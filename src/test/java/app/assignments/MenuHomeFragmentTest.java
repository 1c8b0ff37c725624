/*
 * Drives the home fragment inside NavigationActivity against the signed-in school service. It
 * checks the student header, the favourites pager, the menu list with its badge counts, the badge
 * counts written to preferences, and where opening a menu item leads. The fields are reassigned in
 * each test, and startHome waits for the menu adapter, which is set last in the loading chain. Two
 * tests change the service or the preferences before the activity starts, to reach the error path
 * and the path with no favourites.
 */
package app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.portal.core.models.FavouriteItem;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.activity.FeeActivity;
import com.dalbenia.rbschool.activity.NavigationActivity;
import com.dalbenia.rbschool.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class MenuHomeFragmentTest {
    SchoolService service;
    NavigationActivity activity;
    MenuHomeFragment home;

    @Before
    public void signIn() throws Exception {
        // The service is kept so a test can swap one of its methods by name and then restore it.
        service = TestSupport.signedIn();
    }

    void startHome() throws Exception {
        // setup() runs the activity through resume, so the fragment is attached and its loads have
        // started before the lookup.
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        home = (MenuHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waiting for the menu adapter means the earlier steps of the chain have run, so the
        // header and pager can be checked straight after.
        TestSupport.await(() -> home.menuList.getAdapter() != null);
    }

    @Test
    public void homeShowsTheStudentAndTheServiceMenus() throws Exception {
        startHome();
        assertEquals("Aarav Mehta", home.nameView.getText().toString());
        assertEquals("VII - B", home.classView.getText().toString());
        assertEquals("Greenfield School, North Campus", home.branchView.getText().toString());
        assertEquals(2, home.pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.favouritesLayout.getVisibility());
        assertEquals(View.VISIBLE, home.socialMediaLayout.getVisibility());
        // There are seven menu rows. Row 1 is Assignments, and its badge of 1 matches the
        // Assignments count stored in badgeCountsOfTheYearAreStored.
        assertEquals(7, home.menuList.getAdapter().getCount());
        View assignmentsRow = home.menuList.getAdapter().getView(1, null, home.menuList);
        assertEquals("Assignments", ((TextView) assignmentsRow.findViewById(R.id.txv_menu_title)).getText().toString());
        assertEquals("1", ((TextView) assignmentsRow.findViewById(R.id.txv_badge)).getText().toString());

        // Robolectric records started intents instead of launching them. getNextStartedActivity
        // takes the next recorded intent off the queue, so each check sees only the intent its own
        // click started.
        home.menuList.getAdapter().getView(0, null, home.menuList).performClick();
        assertEquals(FeeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.blogIcon.performClick();
        assertEquals("https://blog.example/greenfield-school", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noBadgeAnswerClosesTheSpinnerAndShowsTheError() throws Exception {
        // The original method is saved and put back in finally, so the swap ends with this test
        // even if the wait times out.
        SchoolService.Method method = service.methods.get("GET_StudentBadgeCounts");
        // A null answer to the badge request means no reply. The test expects the loading spinner
        // closed and an AlertDialog shown.
        service.methods.put("GET_StudentBadgeCounts", p -> null);
        try {
            activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
            TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            service.methods.put("GET_StudentBadgeCounts", method);
        }
        home = (MenuHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertFalse(home.loadingDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badgeCountsOfTheYearAreStored() throws Exception {
        startHome();
        // A default of -1 makes a missing key fail each check, which tells the stored 0 for Diary
        // apart from no entry at all.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
        assertEquals(2, prefs.getInt("Announcement", -1));
        assertEquals(1, prefs.getInt("Message", -1));
        assertEquals(1, prefs.getInt("Assignments", -1));
        assertEquals(0, prefs.getInt("Diary", -1));
        assertEquals(1, prefs.getInt("Event", -1));
    }

    @Test
    public void noFavouritesEndsTheChainBeforeTheMenuList() throws Exception {
        // This user type id is written before the activity starts and leads to the path with no
        // favourites.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("UserTypeIdKey", "9").commit();
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        home = (MenuHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The favourites task shows the dialog as the badge task ends, so both hold once it is done.
        TestSupport.await(() -> home.prefs.contains("Event") && !home.loadingDialog.isShowing());
        // Neither adapter is set, which shows the chain stopped before both the pager and the menu
        // list were filled.
        assertNull(home.pager.getAdapter());
        assertNull(home.menuList.getAdapter());
        assertEquals(View.GONE, home.favouritesLayout.getVisibility());
    }

    /**
     * Builds a favourite with the fixed title "Menu" and the three routing fields that
     * openMenuItem looks at.
     */
    static FavouriteItem item(String target, String webUrl, String intentUrl) {
        FavouriteItem item = new FavouriteItem();
        item.title = "Menu";
        item.target = target;
        item.webUrl = webUrl;
        item.intentUrl = intentUrl;
        return item;
    }

    /**
     * Calls openMenuItem directly and returns the intent it started, or null if it started none.
     */
    Intent open(FavouriteItem item) {
        home.openMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openMenuItemChecksTargetsThenWebThenIntentUrls() throws Exception {
        startHome();
        // The known target "FeeDetails" wins: FeeActivity opens even though both URLs are set.
        assertEquals(FeeActivity.class.getName(),
                open(item("FeeDetails", "www.a.example", "tel:1")).getComponent().getClassName());
        Intent web = open(item("other", "www.a.example", "tel:1"));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.a.example", web.getStringExtra("URL"));
        // The string "null" as the web URL counts as no URL, so the intent URL "tel:1" is offered
        // through a chooser that wraps it.
        Intent chooser = open(item("other", "null", "tel:1"));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("tel:1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // A target handled inside NavigationActivity reopens that activity with the ToActivity and
        // MenuTitle extras and finishes the current one.
        Intent screen = open(item("attendance", "", "null"));
        assertEquals(NavigationActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("attendance", screen.getStringExtra("ToActivity"));
        assertEquals("Menu", screen.getStringExtra("MenuTitle"));
        assertTrue(activity.isFinishing());
    }
}
