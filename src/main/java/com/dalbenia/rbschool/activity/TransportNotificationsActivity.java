/*
 * Shows the transport notifications for the student enrolment stored in shared preferences.
 * onCreate sets up the action bar, reads the enrolment id and calls initViews. initViews builds
 * the loading dialog and finds the views, then checks the network before starting
 * LoadNotificationsTask. The task calls the SOAP service off the main thread. Back on the main
 * thread it hides the dialog, parses the JSON reply with Gson, and either fills the list or shows
 * the no-data text. Each resume logs a page event to Firebase Analytics.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import app.portal.core.api.ApiCaller;
import core.app.shared.base.NotificationTypeToken;
import core.app.shared.adapter.NotificationAdapter;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.LoadingDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rbschool.R;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class TransportNotificationsActivity extends AppCompatActivity{



    // Variables
    private ConnectivityManager connectivityManager;
    /**
     * Filled by LoadNotificationsTask through a NotificationAdapter, and hidden in favour of
     * emptyView when the reply holds no items.
     */
    private ListView notificationList;
    private TextView emptyView;

    private LoadingDialog progressDialog;
    private SharedPreferences preferences;
    private Typeface typeface;
    /**
     * Stays "0" when no enrolment id is stored, and the request is then sent for enrolment 0.
     */
    private String studentEnrollmentId = "0";

    /**
     * Returns the loading dialog of the given activity
     */
    private static LoadingDialog getProgressDialog(TransportNotificationsActivity transportNotificationsActivity) {
        return transportNotificationsActivity.progressDialog;
    }


    /**
     * Each execute runs one fetch: doInBackground stores the SOAP reply in result, and
     * onPostExecute reads it on the main thread. A result still null means the call either threw
     * or returned null.
     */
    private class LoadNotificationsTask extends AsyncTask<String, String, String>{

        SoapObject result;


        @Override
        protected String doInBackground(String... strings) {

            try {
                // The stored enrolment id must parse as an integer; otherwise parseInt throws, the
                // catch below swallows it, and result stays null, which leads to the error
                // handler.
                result = ApiCaller.getTransportNotifications(getApplicationContext(), Integer.parseInt(studentEnrollmentId));

            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog is dismissed before the reply is looked at, so it closes on success and
            // failure alike.
            if (getProgressDialog(TransportNotificationsActivity.this) != null && getProgressDialog(TransportNotificationsActivity.this).isShowing()) {
                getProgressDialog(TransportNotificationsActivity.this).dismiss();
            }

            if (result != null){
                try {
                    // A reply without this property counts as a server error and goes to
                    // ActivityHelper.handleError instead of the list.
                    if (result.getProperty("GetTransportNotifications_GPSResult") != null) {

                        String jsonArrayString = result.getProperty("GetTransportNotifications_GPSResult").toString();
                        ArrayList list = new ArrayList<>();

                        Gson gson = new Gson();
                        // The JSON array text becomes a list of notification items, using the
                        // element type supplied by NotificationTypeToken.
                        list = gson.fromJson(jsonArrayString, new NotificationTypeToken(this).getType());

                        // The adapter is set even for an empty list, replacing whatever the list
                        // showed before.
                        NotificationAdapter adapter = new NotificationAdapter(getApplicationContext(), list);
                        notificationList.setAdapter(adapter);

                        // For example, a reply of three items shows the list and hides the empty
                        // text, while a reply of "[]" gives size 0 and shows the empty text
                        // instead.
                        if (list.size() > 0) {
                            notificationList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            notificationList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }else{

                        ActivityHelper.handleError(TransportNotificationsActivity.this);
                    }

                }catch (Exception ex) {
                    // Any failure while reading or binding the reply shows a toast and closes the
                    // screen.
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }else{

                ActivityHelper.handleError(TransportNotificationsActivity.this);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; the dialog is already built because
            // initViews creates it before starting the task.
            getProgressDialog(TransportNotificationsActivity.this).show();
        }
    }

    /**
     * This Method is for Checking the Network Connection
     * If a Connection exists the notifications are loaded, otherwise a Toast is shown
     */
    private void checkNetworkAndLoad(){

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The active network must exist, be available and be connected; otherwise only a toast
        // shows, and nothing is loaded or retried later.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {

            new LoadNotificationsTask().execute();
        }
        else{
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This Method Finds all the Views and Setup Class Level Variables
     */
    private void initViews () {

        progressDialog = new LoadingDialog(TransportNotificationsActivity.this, R.drawable.spinner_loading_imag);
        notificationList = (ListView) findViewById(R.id.lst_notification);
        emptyView = (TextView) findViewById(R.id.txv_no_data);
        notificationList.setDividerHeight(0);
        // Uses the typeface that onCreate loads before calling this method.
        emptyView.setTypeface(typeface);
        // Loading starts once per creation of the activity, after the views it fills have been
        // found.
        checkNetworkAndLoad();
    }




    @Override
    public void onBackPressed() {

        // Closes the screen directly; the toolbar's home button also routes here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transport_notifications);

        // Must run before initViews, which applies this typeface to the empty text.
        typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        getSupportActionBar().setTitle("Transport Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = getSharedPreferences("", Context.MODE_PRIVATE);
        // Read before initViews because the load that initViews starts sends this id.
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so that both ways out close the screen the same
                // way.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Logs the page view on every resume with the stored user name, or empty text when none is
        // stored.
        String usernameToBeLogged = getSharedPreferences("", MODE_PRIVATE).getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", usernameToBeLogged);
        FirebaseAnalytics.getInstance(TransportNotificationsActivity.this).logEvent("PAGE_TRANSPORT_NOTIFICATIONS", bundle);
    }
}
