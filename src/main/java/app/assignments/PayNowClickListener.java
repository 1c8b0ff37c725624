/*
 * Handles the pay button of FeePaymentFragment by turning the selected fee groups into JSON and
 * opening the payment gateway screen. If a payment session exists, it first refreshes the
 * fragment's payment detail and summary. It then reads the static feeGroups list twice: one pass
 * builds the request entries with ids and amounts, the other builds display rows with a balance. A
 * transport flag on the fragment links the passes: the first pass sets it when any group is
 * selected, and the second pass reads and clears it before the intent is started. If groups exist
 * but none is selected, an alert asks the user to pick an installment.
 */
package app.assignments;

import android.content.Intent;
import android.view.View;

import com.dalbenia.rbschool.model.PaymentSession;
import com.dalbenia.rbschool.model.FeeGroup;
import com.dalbenia.rbschool.model.FeeItem;
import app.portal.core.utils.ActivityHelper;

import com.dalbenia.rbschool.activity.SelectPaymentGateWayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayNowClickListener implements View.OnClickListener {
    /**
     * Supplies context, academicYearId and payingAmount for the intent, and receives the rebuilt
     * payment detail and summary.
     */
    public final FeePaymentFragment fragment;

    public PayNowClickListener(FeePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Detail and summary are rebuilt only while a payment session exists.
        if (PaymentSession.getCurrent() != null) {
            this.fragment.paymentDetail = fragment.buildPaymentDetail();
            this.fragment.paymentSummary = fragment.buildPaymentSummary();
        }
        // With no fee groups the click does nothing, and no alert is shown.
        if (FeePaymentFragment.feeGroups.size() != 0) {
            ArrayList<FeeGroup> feeGroups = FeePaymentFragment.feeGroups;
            if (feeGroups != null && feeGroups.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                JSONArray selectedItemsArray = new JSONArray();
                for (int i = 0; i < FeePaymentFragment.feeGroups.size(); i++) {
                    if (FeePaymentFragment.feeGroups.get(i).isSelected()) {
                        // Set for each selected group. Below it only marks that at least one group
                        // was chosen.
                        FeePaymentFragment.setTransportSelected(fragment, true);
                        for (int j = 0; j < FeePaymentFragment.feeGroups.get(i).getItems().size(); j++) {
                            try {
                                JSONObject json_data = new JSONObject();
                                // Each item of a selected group becomes one request entry, with
                                // its values taken as FeeItem returns them.
                                json_data.put("FeeAccountID", ((FeeItem) FeePaymentFragment.feeGroups.get(i).getItems().get(j)).getFeeAccountId());
                                json_data.put("FineAmount", ((FeeItem) FeePaymentFragment.feeGroups.get(i).getItems().get(j)).getFineAmount());
                                json_data.put("PaymentTypeID", ((FeeItem) FeePaymentFragment.feeGroups.get(i).getItems().get(j)).getPaymentTypeId());
                                json_data.put("AssignFeeTypeID", ((FeeItem) FeePaymentFragment.feeGroups.get(i).getItems().get(j)).getAssignFeeTypeId());
                                json_data.put("FeeInstallmentID", ((FeeItem) FeePaymentFragment.feeGroups.get(i).getItems().get(j)).getFeeInstallmentId());
                                json_data.put("PaidAmount", ((FeeItem) FeePaymentFragment.feeGroups.get(i).getItems().get(j)).getPaidAmount());
                                jsonArray.put(json_data);
                            } catch (Exception e) {
                                // A failing item is skipped with a stack trace; the other items
                                // are still added.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (FeePaymentFragment.isTransportSelected(this.fragment)) {
                    // Cleared so the next click starts with the flag off.
                    FeePaymentFragment.setTransportSelected(fragment, false);
                    for (int i2 = 0; i2 < FeePaymentFragment.feeGroups.size(); i2++) {
                        if (FeePaymentFragment.feeGroups.get(i2).isSelected()) {
                            for (int j2 = 0; j2 < FeePaymentFragment.feeGroups.get(i2).getItems().size(); j2++) {
                                try {
                                    JSONObject json_data2 = new JSONObject();
                                    json_data2.put("FeeType", ((FeeItem) FeePaymentFragment.feeGroups.get(i2).getItems().get(j2)).getFeeType());
                                    json_data2.put("InstallmentName", ((FeeItem) FeePaymentFragment.feeGroups.get(i2).getItems().get(j2)).getInstallmentName());
                                    // Example: paid "1500" and fine "50" give a balance of
                                    // "1550.0". A non-numeric amount throws, and that item is left
                                    // out of this display array while it stays in the request
                                    // array.
                                    double paidAmount = Double.parseDouble(((FeeItem) FeePaymentFragment.feeGroups.get(i2).getItems().get(j2)).getPaidAmount());
                                    double fineAmount = Double.parseDouble(((FeeItem) FeePaymentFragment.feeGroups.get(i2).getItems().get(j2)).getFineAmount());
                                    json_data2.put("Balance", java.lang.String.valueOf(paidAmount + fineAmount));
                                    json_data2.put("FeeInstallmentID", ((FeeItem) FeePaymentFragment.feeGroups.get(i2).getItems().get(j2)).getFeeInstallmentId());
                                    selectedItemsArray.put(json_data2);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                    Intent intent = new Intent(this.fragment.context, SelectPaymentGateWayActivity.class);
                    intent.putExtra("AcademicYearId", String.valueOf(this.fragment.academicYearId));
                    // Both arrays travel as JSON strings in the intent extras.
                    intent.putExtra("jsonarray", jsonArray.toString());
                    intent.putExtra("array", selectedItemsArray.toString());
                    intent.putExtra("payingAmount", this.fragment.payingAmount);
                    intent.putExtra("transport", 0);
                    this.fragment.startActivity(intent);
                    return;
                }
            }
            // Reached when groups exist but none is selected.
            ActivityHelper.showAlert(this.fragment.context, "Payment", "Please select installment to pay");
        }
    }
}
