/*
 * Checks, under Robolectric, that ViewDynamicFormActivity shows the filled fields of one form.
 * start(formId) passes FormId, FormName and EntryDate as intent extras, sets the activity up, and
 * waits until no LoadingDialog is showing. The tests cover three cases: form 21 with three
 * label/value rows, unknown form 99 with an empty adapter, and a blank academic-year preference
 * that makes the load fail with the error alert and no adapter.
 */
package com.dalbenia.rbschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
public class ViewDynamicFormActivityTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.signedIn();
    }

    static ViewDynamicFormActivity start(int formId) throws Exception {
        // FormName becomes the action bar title, and EntryDate is embedded in the "Form filled on"
        // subtitle checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDynamicFormActivity.class)
                .putExtra("FormId", formId)
                .putExtra("FormName", "Transport Request Form")
                .putExtra("EntryDate", "12 Jun 2024");
        ViewDynamicFormActivity activity = Robolectric.buildActivity(ViewDynamicFormActivity.class, intent).setup().get();
        // Waits on isShowing because a dismissed loading dialog can remain in ShadowDialog's shown
        // list.
        TestSupport.await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing()));
        return activity;
    }

    @Test
    public void listsTheFilledFieldsOfTheForm() throws Exception {
        ViewDynamicFormActivity activity = start(21);
        assertEquals("Transport Request Form", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Form filled on 12 Jun 2024", activity.getSupportActionBar().getSubtitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.lst_view_dynamic_form);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pick-up point", ((TextView) row.findViewById(R.id.txv_field_label)).getText().toString());
        assertEquals("Green Park Main Gate", ((TextView) row.findViewById(R.id.txv_field_value)).getText().toString());
    }

    @Test
    public void unknownFormListsNothingAndNoAnswerShowsTheError() throws Exception {
        // Form 99 has no fields, so the screen sets an adapter with a count of 0 rather than none.
        ViewDynamicFormActivity none = start(99);
        assertEquals(0, ((ListView) none.findViewById(R.id.lst_view_dynamic_form)).getAdapter().getCount());

        // The academic year is blanked only after the first screen has loaded. Form 21, which
        // loads in the other test, is then expected to fail.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putString("AcademicyearIdKey", "").commit();
        ViewDynamicFormActivity failed = start(21);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Error while fetching data from server.Please try again later.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // A null adapter, unlike the empty one above, marks the failed load.
        assertNull(((ListView) failed.findViewById(R.id.lst_view_dynamic_form)).getAdapter());
    }
}
