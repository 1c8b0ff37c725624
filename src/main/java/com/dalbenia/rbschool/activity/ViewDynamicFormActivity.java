/*
 * Shows the stored answers of one dynamic form for the current student. onCreate reads the form
 * id, name and entry date from the launching intent. It then reads the enrolment, branch and
 * academic year ids from shared preferences and calls initViews, which checks the network and
 * starts LoadDynamicFormTask. The task calls the SOAP service in the background. Back on the main
 * thread it hides the loading dialog and binds the JSON reply to the list through
 * DynamicFormAdapter. A null reply, a reply without the result property, or a parse failure each
 * show AlertUtils.showError. Each resume logs a page event to Firebase Analytics.
 */
package com.dalbenia.rbschool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import app.portal.core.api.ApiCaller;
import core.app.shared.base.DynamicFormTypeToken;
import core.app.shared.adapter.DynamicFormAdapter;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.LoadingDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rbschool.R;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ViewDynamicFormActivity extends AppCompatActivity {

    /**
     * This activity and its application context are set first thing in onCreate and are used by
     * the task, the network check and the adapter.
     */
    private Activity activity;
    private Context appContext;
    private LoadingDialog progressDialog;

    //Variables
    private String formName = "";
    private String entryDate = "";
    /**
     * Set from the "FormId" extra, and stays 0 when that extra is absent.
     */
    private int formId;
    private ListView formList;

    private String userId = "0";
    /**
     * These ids default to "0" when preferences lack them; the load parses enrollmentId, branchId
     * and academicYearId as integers.
     */
    private String enrollmentId = "0";
    private String organizationId = "0";
    private String academicYearId = "0";
    private String branchId = "0";

    //Get Progress Dialog
    private static LoadingDialog getProgressDialog(ViewDynamicFormActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Each execute runs one fetch: doInBackground stores the SOAP reply in result, and
     * onPostExecute reads it on the main thread.
     */
    private class LoadDynamicFormTask extends AsyncTask<String, String, String> {

        SoapObject result;


        @Override
        protected String doInBackground(String... strings) {

            try {
                // Each of the three stored ids must parse as an integer; a parse failure is caught
                // below and leaves result null, which ends in the error alert.
                result = ApiCaller.getDynamicForm(appContext, Integer.parseInt(enrollmentId), Integer.parseInt(branchId), Integer.parseInt(academicYearId), formId);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog closes before any check on the reply, so it closes on every outcome.
            if (getProgressDialog(ViewDynamicFormActivity.this) != null && getProgressDialog(ViewDynamicFormActivity.this).isShowing()) {
                getProgressDialog(ViewDynamicFormActivity.this).dismiss();
            }

            if (result != null) {
                try {
                    // A reply lacking this property is treated as an error, and nothing is bound
                    // to the list.
                    if (result.getProperty("Get_StudentDynamicFormDataResult") != null) {

                        String jsonArrayString = result.getProperty("Get_StudentDynamicFormDataResult").toString();
                        ArrayList list = new ArrayList<>();

                        Gson gson = new Gson();
                        // The JSON array is read into a list whose element type comes from
                        // DynamicFormTypeToken.
                        list = gson.fromJson(jsonArrayString, new DynamicFormTypeToken(this).getType());

                        DynamicFormAdapter adapter = new DynamicFormAdapter(appContext, list);
                        formList.setAdapter(adapter);
                    } else {

                        AlertUtils.showError(activity);
                    }

                } catch (Exception ex) {
                    // A response that cannot be turned into a list shows the error alert, and the
                    // screen stays open.
                    ex.printStackTrace();
                    AlertUtils.showError(activity);
                }
            } else {
                // A null result, whether the call threw or returned null, gets the same alert as a
                // reply without the result property.
                AlertUtils.showError(activity);
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog only when it exists and is not already showing, so show is never
            // called on a dialog already up.
            if (getProgressDialog(ViewDynamicFormActivity.this) != null && !getProgressDialog(ViewDynamicFormActivity.this).isShowing()) {
                getProgressDialog(ViewDynamicFormActivity.this).show();
            }
        }
    }

    private void checkNetworkAndLoad() {

        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(CONNECTIVITY_SERVICE);
        // Needs an active network that is both available and connected; otherwise only a toast
        // shows and no load is started.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {

            new LoadDynamicFormTask().execute();
        } else {
            Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        formList = (ListView) findViewById(R.id.lst_view_dynamic_form);
        // Loading begins only after the list view is found, so onPostExecute has a view to bind
        // to.
        formList.setDividerHeight(0);
        checkNetworkAndLoad();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_dynamic_form);
        activity = ViewDynamicFormActivity.this;
        appContext = activity.getApplicationContext();
        // Built before initViews, since the task started there shows this dialog in onPreExecute.
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        // The launching intent must carry extras; the defaults only cover keys missing from them.
        Bundle extras = getIntent().getExtras();
        formName = extras.getString("FormName", formName);
        entryDate = extras.getString("EntryDate", entryDate);
        formId = extras.getInt("FormId", formId);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(formName);
        // The subtitle is the fixed text followed by the EntryDate extra exactly as given, with no
        // formatting.
        getSupportActionBar().setSubtitle("Form filled on " + entryDate);
        SharedPreferences preferences = appContext.getSharedPreferences("", Context.MODE_PRIVATE);

        // Getting values from shared Preferences
        userId = preferences.getString("UseridKey", userId);
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        branchId = preferences.getString("branchid", branchId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        // Called last so that every id above is set before the load that sends them starts.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Closes the screen on the home button, but still lets the superclass handle the item
            // and returns its result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs the page view on every resume with the stored user name, or empty text when none is
        // stored.
        String usernameToBeLogged = getSharedPreferences("", MODE_PRIVATE).getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", usernameToBeLogged);
        FirebaseAnalytics.getInstance(ViewDynamicFormActivity.this).logEvent("PAGE_VIEW_DYNAMIC_FORMS", bundle);
    }
}
