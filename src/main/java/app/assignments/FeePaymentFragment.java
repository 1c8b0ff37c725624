/*
 * Loads the student's fee items from the school service when the activity is created, groups them
 * by installment, and builds a check box per installment with its fee rows beneath it. Ticking or
 * unticking a box marks its group and recomputes the amount from the summary of the selected
 * items. The Pay now listener is given this fragment, which exposes the amount and the detail and
 * summary builders. The installment list is static and is cleared on each creation and each
 * rebuild. PaymentSession.begin here is paired with PaymentSession.end in onDestroy.
 */
package app.assignments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.portal.core.api.ApiCaller;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.LoadingDialog;
import com.dalbenia.rbschool.model.PaymentSession;
import com.dalbenia.rbschool.model.FeeGroup;
import com.dalbenia.rbschool.model.FeeItem;
import com.google.gson.Gson;
import org.ksoap2.serialization.SoapObject;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fee screen's fragment: the student's fee installments of the selected academic year, each
 * with a check box and its fees, the amount to pay of the selected ones, and Pay now.
 */
public class FeePaymentFragment extends Fragment {

    /** The installments on screen; Pay now reads the selected ones. */
    public static ArrayList<FeeGroup> feeGroups = new ArrayList<>();

    Activity activity;
    /** The hosting activity: Pay now starts the gateway screen and shows its alert with it. */
    public Context context;
    SharedPreferences prefs;
    /**
     * The "0" default stays when no enrollment id is stored; the load task parses this string as
     * an int.
     */
    String studentEnrollmentId = "0";
    public int academicYearId;
    public String payingAmount = "0";
    public JSONArray paymentDetail, paymentSummary;
    boolean transportSelected;
    LoadingDialog loadingDialog;
    LinearLayout groupsLayout;
    TextView amountView;
    Button payNowButton;

    public static void setTransportSelected(FeePaymentFragment fragment, boolean selected) {
        fragment.transportSelected = selected;
    }

    public static boolean isTransportSelected(FeePaymentFragment fragment) {
        return fragment.transportSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fee_payment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity;
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Both ids come from stored preferences; a missing year gives 0, which is passed to the
        // service as it is.
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = prefs.getInt("Sel_Acedmic_Year_Id", 0);
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        groupsLayout = (LinearLayout) getView().findViewById(R.id.ll_fee_groups);
        amountView = (TextView) getView().findViewById(R.id.txv_paying_amount);
        payNowButton = (Button) getView().findViewById(R.id.btn_pay_now);
        payNowButton.setOnClickListener(new PayNowClickListener(this));
        PaymentSession.begin();
        // The static list is cleared before loading, so groups left from an earlier screen neither
        // show as selected nor add to the amount.
        feeGroups.clear();
        loadInstallments();
    }

    @Override
    public void onPause() {
        // The load task may still be running when the screen pauses; onPostExecute checks
        // isShowing before dismissing, so either order works.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        PaymentSession.end();
        super.onDestroy();
    }

    private void loadInstallments() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Loading starts only on an active network that is both available and connected; otherwise
        // a toast is shown and the list stays empty.
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            new FeeInstallmentsTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /** A group per installment: the service sends the items installment by installment. */
    void showFeeGroups(ArrayList<FeeItem> items) {
        // The list is cleared again here, so a second call rebuilds the groups instead of adding
        // to them.
        feeGroups.clear();
        FeeGroup group = null;
        for (FeeItem item : items) {
            // A new group starts whenever an item's installment id differs from the current
            // group's first item; ids 3, 3, 8 give one group of two items and one of one. Each
            // group therefore has at least one item, which the get(0) calls rely on.
            if (group == null || group.getItems().get(0).getFeeInstallmentId() != item.getFeeInstallmentId()) {
                group = new FeeGroup();
                feeGroups.add(group);
            }
            group.getItems().add(item);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Old rows are removed so that the views match the rebuilt list.
        groupsLayout.removeAllViews();
        for (FeeGroup feeGroup : feeGroups) {
            View groupView = inflater.inflate(R.layout.row_fee_group, groupsLayout, false);
            CheckBox check = (CheckBox) groupView.findViewById(R.id.chk_installment);
            check.setText(feeGroup.getItems().get(0).getInstallmentName());
            // The lambda captures this group: a tick sets its selection and recomputes the total
            // at once.
            check.setOnCheckedChangeListener((button, checked) -> {
                feeGroup.setSelected(checked);
                updatePayingAmount();
            });
            LinearLayout itemsLayout = (LinearLayout) groupView.findViewById(R.id.ll_fee_items);
            for (FeeItem item : feeGroup.getItems()) {
                View itemView = inflater.inflate(R.layout.row_fee_item, itemsLayout, false);
                ((TextView) itemView.findViewById(R.id.txv_fee_type)).setText(item.getFeeType());
                ((TextView) itemView.findViewById(R.id.txv_installment)).setText(item.getInstallmentName());
                ((TextView) itemView.findViewById(R.id.txv_amount)).setText(item.getPaidAmount());
                ((TextView) itemView.findViewById(R.id.txv_fine)).setText("Fine: " + item.getFineAmount());
                itemsLayout.addView(itemView);
            }
            groupsLayout.addView(groupView);
        }
        // Refreshes the amount label for the new list before any box is ticked.
        updatePayingAmount();
    }

    /** The amount to pay: the sum of the balances of the selected installments' items. */
    void updatePayingAmount() {
        JSONArray summary = buildPaymentSummary();
        double total = 0;
        // Each Balance is stored as a string, and optDouble converts it: balances "1550.0" and
        // "2000.0" give a total of 3550.0 and a payingAmount of "3550.0".
        for (int i = 0; i < summary.length(); i++) {
            total += summary.optJSONObject(i).optDouble("Balance");
        }
        payingAmount = String.valueOf(total);
        amountView.setText("Amount to pay: " + payingAmount);
    }

    /** An entry per item of the selected installments, with its ids and amounts. */
    public JSONArray buildPaymentDetail() {
        JSONArray detail = new JSONArray();
        // Only groups whose box is ticked contribute; unticked groups are passed over entirely.
        for (FeeGroup group : feeGroups) {
            if (group.isSelected()) {
                for (FeeItem item : group.getItems()) {
                    try {
                        // One object per item, with the amounts kept as the item holds them; a
                        // JSONException drops only this item and the rest are still added.
                        detail.put(new JSONObject().put("FeeAccountID", item.getFeeAccountId())
                                .put("FineAmount", item.getFineAmount())
                                .put("PaymentTypeID", item.getPaymentTypeId())
                                .put("AssignFeeTypeID", item.getAssignFeeTypeId())
                                .put("FeeInstallmentID", item.getFeeInstallmentId())
                                .put("PaidAmount", item.getPaidAmount()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return detail;
    }

    /**
     * The selected installments' items with their balance (amount plus fine); an item whose
     * amounts can't be read is left out.
     */
    public JSONArray buildPaymentSummary() {
        JSONArray summary = new JSONArray();
        for (FeeGroup group : feeGroups) {
            if (group.isSelected()) {
                for (FeeItem item : group.getItems()) {
                    try {
                        // The balance is the paid amount plus the fine: "1500" and "50" give
                        // 1550.0, stored as the string "1550.0" that updatePayingAmount parses
                        // back.
                        double balance = Double.parseDouble(item.getPaidAmount())
                                + Double.parseDouble(item.getFineAmount());
                        summary.put(new JSONObject().put("FeeType", item.getFeeType())
                                .put("InstallmentName", item.getInstallmentName())
                                .put("Balance", String.valueOf(balance))
                                .put("FeeInstallmentID", item.getFeeInstallmentId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return summary;
    }

    class FeeInstallmentsTask extends AsyncTask<String, String, String> {
        SoapObject job;

        @Override
        public void onPreExecute() {
            // The dialog covers the network wait; onPostExecute closes it.
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // The call runs off the main thread. Any failure, including a non-numeric
                // enrollment id, is caught and leaves job null, which onPostExecute reports as an
                // error.
                job = ApiCaller.getStudentFeeInstallments(context,
                        Integer.parseInt(studentEnrollmentId), academicYearId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (job != null) {
                try {
                    // A missing result property shows neither rows nor an error, and the list
                    // stays as it was cleared.
                    if (job.getProperty("GET_StudentFeeInstallmentsResult") != null) {
                        String val = job.getProperty("GET_StudentFeeInstallmentsResult").toString();
                        // The service answers "0" when the student has no installments to pay.
                        if (!val.equals("0")) {
                            // Gson reads the string as a JSON array of fee items, using the list
                            // type.
                            ArrayList<FeeItem> items = new Gson().fromJson(val,
                                    new FeeItemListType(this).getType());
                            showFeeGroups(items);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing or display failure lands here and shows the error screen.
                    ActivityHelper.showError(activity);
                }
            } else {
                ActivityHelper.showError(activity);
            }
        }
    }
}
