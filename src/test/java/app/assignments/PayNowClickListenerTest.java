/*
 * Exercises the fee screen's Pay now flow. FeeActivity hosts FeePaymentFragment, which lists
 * installment groups with checkboxes and sums the checked ones. On Pay now it starts
 * SelectPaymentGateWayActivity with the academic year, the amount and two JSON arrays. The helpers
 * start the screen and wait for a given number of groups, read text from rows, and press Pay now
 * to return the started intent. The tests cover a selection carried through to the payment screen,
 * an empty selection, a year with no installments, and an unreadable fine amount together with an
 * ended payment session.
 */
package app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbenia.rbschool.model.PaymentSession;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.TestSupport;
import com.dalbenia.rbschool.activity.FeeActivity;
import com.dalbenia.rbschool.activity.SelectPaymentGateWayActivity;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolservice.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class PayNowClickListenerTest {
    SchoolService service;
    FeeActivity activity;
    FeePaymentFragment fee;

    @Before
    public void signIn() throws Exception {
        service = TestSupport.signedIn();
    }

    void startFee(int installments) throws Exception {
        activity = Robolectric.buildActivity(FeeActivity.class).setup().get();
        fee = (FeePaymentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Both conditions are needed: for startFee(0), the group count alone would be true before
        // anything had loaded.
        TestSupport.await(() -> !fee.loadingDialog.isShowing() && fee.groupsLayout.getChildCount() == installments);
    }

    View group(int i) {
        return fee.groupsLayout.getChildAt(i);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    Intent payNow() {
        fee.payNowButton.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void selectedInstallmentsGoToThePaymentScreenWhichStaysUnpaid() throws Exception {
        startFee(3);
        assertEquals("Term 1 (Apr - Jul)", text(group(0), R.id.chk_installment));
        // Child 1 of the first group's fee items is its transport fee row.
        View transport = ((ViewGroup) group(0).findViewById(R.id.ll_fee_items)).getChildAt(1);
        assertEquals("Transport Fee", text(transport, R.id.txv_fee_type));
        assertEquals("Term 1 (Apr - Jul)", text(transport, R.id.txv_installment));
        assertEquals("3000.00", text(transport, R.id.txv_amount));
        assertEquals("Fine: 0.00", text(transport, R.id.txv_fine));
        assertEquals("Term 2 (Aug - Nov)", text(group(1), R.id.chk_installment));

        group(0).findViewById(R.id.chk_installment).performClick();
        group(2).findViewById(R.id.chk_installment).performClick();
        // Checking Term 1 and Term 3 gives three fee rows: 12500.00 tuition plus a 250.00 fine,
        // the 3000.00 transport fee, and 12500 tuition for Term 3. That is 12750 + 3000 + 12500 =
        // 28250.0.
        assertEquals("Amount to pay: 28250.0", fee.amountView.getText().toString());
        Intent intent = payNow();
        assertEquals(SelectPaymentGateWayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("AcademicYearId"));
        assertEquals("28250.0", intent.getStringExtra("payingAmount"));
        assertEquals(0, intent.getIntExtra("transport", -1));
        // The "jsonarray" extra has one detail entry per checked fee row: two from Term 1 (7001 is
        // the first) and one from Term 3, account 7004.
        JSONArray detail = new JSONArray(intent.getStringExtra("jsonarray"));
        assertEquals(3, detail.length());
        assertEquals("{\"FeeAccountID\":7001,\"FineAmount\":\"250.00\",\"PaymentTypeID\":1,\"AssignFeeTypeID\":41,"
                + "\"FeeInstallmentID\":301,\"PaidAmount\":\"12500.00\"}", detail.get(0).toString());
        assertEquals(7004, detail.getJSONObject(2).getInt("FeeAccountID"));
        // In the "array" summary, Balance is the paid amount plus the fine: 12500.00 + 250.00 =
        // 12750.0.
        assertEquals("{\"FeeType\":\"Tuition Fee\",\"InstallmentName\":\"Term 1 (Apr - Jul)\",\"Balance\":\"12750.0\","
                + "\"FeeInstallmentID\":301}", new JSONArray(intent.getStringExtra("array")).get(0).toString());

        // The payment screen is started from the same intent, to show that it reads the extras the
        // fee screen wrote.
        SelectPaymentGateWayActivity payment = Robolectric.buildActivity(SelectPaymentGateWayActivity.class, intent)
                .setup().get();
        assertEquals(3, payment.installmentsList.getAdapter().getCount());
        assertEquals("Tuition Fee - Term 1 (Apr - Jul): 12750.0", payment.installmentsList.getAdapter().getItem(0));
        assertEquals("Tuition Fee - Term 3 (Dec - Mar): 12500.0", payment.installmentsList.getAdapter().getItem(2));
        assertEquals("Amount to pay: 28250.0", payment.amountView.getText().toString());
        // Pressing pay on the payment screen leaves the status at not completed.
        payment.payButton.performClick();
        assertEquals("The payment was not completed", payment.statusView.getText().toString());
    }

    @Test
    public void payNowWithoutSelectionAlertsAndWithoutInstallmentsDoesNothing() throws Exception {
        startFee(3);
        payNow();
        // With nothing checked, no intent is started and an alert asks for a selection instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Please select installment to pay",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // A year without installments: the service answers "0" and Pay now does nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
                .putInt("Sel_Acedmic_Year_Id", 10).commit();
        // For year 10 the static feeGroups list ends up empty, so it is refilled on each load
        // rather than kept from the previous start.
        startFee(0);
        assertEquals(0, FeePaymentFragment.feeGroups.size());
        // Counting dialogs before and after shows that Pay now opens no alert when there are no
        // installments, unlike the empty selection above.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertNull(payNow());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unreadableAmountLeavesOnlyTheSummaryAndSessionlessClicksKeepTheLastBuild() throws Exception {
        // Blanking FineAmount for account 7002 in the service table before the screen loads makes
        // that row's amount unreadable.
        for (JsonElement row : service.table("feeInstallments")) {
            if (row.getAsJsonObject().get("FeeAccountID").getAsInt() == 7002) {
                row.getAsJsonObject().addProperty("FineAmount", "");
            }
        }
        startFee(3);
        group(0).findViewById(R.id.chk_installment).performClick();
        Intent intent = payNow();
        // Term 1 still gives two detail entries. The row with the blanked fine drops out of the
        // summary and the amount, leaving 12750.0.
        assertEquals(2, new JSONArray(intent.getStringExtra("jsonarray")).length());
        assertEquals(1, new JSONArray(intent.getStringExtra("array")).length());
        assertEquals("12750.0", intent.getStringExtra("payingAmount"));
        assertEquals(2, fee.paymentDetail.length());
        assertEquals(1, fee.paymentSummary.length());

        // Without a payment session the detail and summary of the last build stay.
        PaymentSession.end();
        group(1).findViewById(R.id.chk_installment).performClick();
        // The intent carries four detail entries, Term 1's two and Term 2's two. The fragment's
        // fields below still hold the earlier build.
        assertEquals(4, new JSONArray(payNow().getStringExtra("jsonarray")).length());
        assertEquals(2, fee.paymentDetail.length());
        assertEquals(1, fee.paymentSummary.length());
    }
}
