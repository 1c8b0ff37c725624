/*
 * Reads the academic year, the fee JSON, the paying amount and the transport value from the
 * intent. It lists the selected installments from the "array" extra and shows the amount. The pay
 * button hands those same intent values to PaymentGateway.pay and writes its true or false answer
 * into the status text. Nothing disables the button, so each press calls pay again.
 */
package com.dalbenia.rbschool.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import billing.gateway.PaymentGateway;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment screen that Pay now opens: the selected installments with their balances and the
 * amount to pay; paying charges it through the payment gateway and shows the gateway's answer.
 */
public class SelectPaymentGateWayActivity extends AppCompatActivity {
    public ListView installmentsList;
    public TextView amountView, statusView;
    public Button payButton;
    String academicYearId, fees, payingAmount;
    int transport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_gateway);
        setTitle("Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        academicYearId = getIntent().getStringExtra("AcademicYearId");
        fees = getIntent().getStringExtra("jsonarray");
        payingAmount = getIntent().getStringExtra("payingAmount");
        transport = getIntent().getIntExtra("transport", 0);
        installmentsList = (ListView) findViewById(R.id.lst_selected_installments);
        amountView = (TextView) findViewById(R.id.txv_paying_amount);
        statusView = (TextView) findViewById(R.id.txv_payment_status);
        payButton = (Button) findViewById(R.id.btn_pay_online);

        ArrayList<String> rows = new ArrayList<>();
        try {
            // Each element needs FeeType, InstallmentName and Balance, which give rows such as
            // "Tuition - Term 1: 2500".
            JSONArray selected = new JSONArray(getIntent().getStringExtra("array"));
            for (int i = 0; i < selected.length(); i++) {
                JSONObject item = selected.getJSONObject(i);
                rows.add(item.getString("FeeType") + " - " + item.getString("InstallmentName")
                        + ": " + item.getString("Balance"));
            }
        } catch (JSONException e) {
            // A malformed array, or an element missing a key, stops the loop. The rows built
            // before that point are still shown, and a bad first element leaves the list empty.
            e.printStackTrace();
        }
        installmentsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        amountView.setText("Amount to pay: " + payingAmount);
        payButton.setOnClickListener(v -> {
            // fees is the raw "jsonarray" string, passed on unparsed; only the "array" extra is
            // read to build the list.
            boolean paid = PaymentGateway.pay(academicYearId, fees, payingAmount, transport);
            statusView.setText(paid ? "Payment completed" : "The payment was not completed");
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
