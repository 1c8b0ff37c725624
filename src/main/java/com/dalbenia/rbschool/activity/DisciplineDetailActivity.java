/*
 * Shows the discipline records for one incident, picked by the main category id, incident date and
 * transaction id from the intent together with the stored enrollment and academic year ids.
 * onCreate calls initViews, which reads these inputs, creates the loading dialog and then calls
 * fetchDetailsIfOnline. That method starts FetchDisciplineDetailsTask, whose onPostExecute parses
 * the JSON reply with Gson and shows either the list or the no-data text. The running task is kept
 * in fetchTask so onDestroy can cancel it.
 */
package com.dalbenia.rbschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.adapters.DisciplineAdapter;
import app.portal.core.api.ApiCaller;
import com.app.core.helpers.DialogOkListener;
import com.app.core.helpers.ResponseTypeToken;
import com.app.core.models.DisciplineItem;
import com.app.core.models.DisciplineResponse;
import app.portal.core.utils.LoadingDialog;
import com.google.gson.Gson;

import com.dalbenia.rbschool.R;

import java.lang.reflect.Type;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class DisciplineDetailActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView noDataTextView;
    public DisciplineAdapter disciplineAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public LoadingDialog loadingDialog;
    public AsyncTask<String, String, String> fetchTask;
    public String enrollmentId, dateOfIncidence, transactionId;
    public Intent intent;
    public int cocMainId, academicYearId;
    public DisciplineResponse disciplineResponse;
    public String mainCategoryName;
    public TextView mainCategoryTextView;

    /**
     * Builds a non-cancelable dialog themed through a ContextThemeWrapper, so the only way out is
     * the positive button and its DialogOkListener. The lint suppression covers the use of that
     * appcompat wrapper class.
     */
    @SuppressLint("RestrictedApi")
    public final void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new DialogOkListener(this));
        builder.show();
    }

    public class FetchDisciplineDetailsTask extends AsyncTask<String, String, String> {

        /**
         * Written on the worker thread and read in onPostExecute; it stays null if the call threw.
         */
        public SoapObject response;

        @Override
        public String doInBackground(String... strings) {

            try {
                // parseInt throws when no enrollment id is stored in prefs. The catch below leaves
                // response null, and the generic error dialog follows.
                response = ApiCaller.fetchDisciplineDetails(getApplicationContext(), cocMainId, academicYearId, Integer.parseInt(enrollmentId), dateOfIncidence, transactionId);
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            //Stop Custom Progress Dialog if there is...
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response != null) {
                    if (response.getProperty("GET_DiscipilineDetailsResult") != null) {
                        String json = response.getProperty("GET_DiscipilineDetailsResult").toString();

                        Gson gson = new Gson();
                        Type responseType = new ResponseTypeToken(this).getType();
                        // Gson parses into the type given by ResponseTypeToken. A malformed string
                        // or a reply with no item list throws here or at the size check below, and
                        // the catch then closes the screen.
                        disciplineResponse = gson.fromJson(json, responseType);
                        List<DisciplineItem> disciplineItems = disciplineResponse.getItems();

                        // An empty list shows the no-data text instead of an empty RecyclerView.
                        if (disciplineItems.size() > 0) {
                            disciplineAdapter = new DisciplineAdapter(getApplicationContext(), disciplineItems);
                            recyclerView.setAdapter(disciplineAdapter);
                            noDataTextView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataTextView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // A reply without the result property counts as an error, so the no-data
                        // text is shown along with the alert.
                        noDataTextView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        showAlertDialog("Error while fetching data from server.Please try again later.");
                    }
                } else {
                    // No reply at all keeps the no-data state set in fetchDetailsIfOnline and only
                    // adds the alert.
                    showAlertDialog("Error while fetching data from server.Please try again later.");
                }
            } catch (Exception e) {

                e.printStackTrace();
                // Any parse or display failure ends the activity after a toast. The two reply
                // errors above are handled differently: they keep the activity open behind the
                // dialog.
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                finish();

            }

        }

        @Override
        public void onPreExecute() {
            loadingDialog.show();
        }
    }

    public final void fetchDetailsIfOnline() {
        // The list is hidden before each fetch, so only the no-data text shows until the task
        // decides what to display.
        recyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        ConnectivityManager connMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMan.getActiveNetworkInfo() != null && connMan.getActiveNetworkInfo().isAvailable() && connMan.getActiveNetworkInfo().isConnected()) {
            // Offline, no task is started and the no-data text stays.
            fetchTask = new FetchDisciplineDetailsTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.discipline_details_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


        noDataTextView = findViewById(R.id.no_data_tv);
        mainCategoryTextView = findViewById(R.id.main_cat_name_tv);

        recyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);

        intent = getIntent();
        // Missing extras give 0 for the int id and null for the strings.
        cocMainId = intent.getIntExtra("CocMainID", 0);
        dateOfIncidence = intent.getStringExtra("DateofIncidence");
        transactionId = intent.getStringExtra("TransactionID");
        mainCategoryName = intent.getStringExtra("main_cat_name");

        mainCategoryTextView.setText(mainCategoryName);

        setTitle("Disciplinary");

        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Created before fetchDetailsIfOnline, because the task's onPreExecute shows it right
        // away.
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        // The default is the field itself, which is still null here, so a missing key leaves
        // enrollmentId null.
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        // Defaults to 0 when no academic year is stored.
        academicYearId = prefs.getInt("Sel_Acedmic_Year_Id", 0);
        fetchDetailsIfOnline();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discipline_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        // A load still running is cancelled and its dialog closed, so neither outlives the screen.
        if (fetchTask != null) {
            // cancel(false) does not interrupt a call already under way. AsyncTask then calls
            // onCancelled instead of onPostExecute, so no views are touched after the screen is
            // gone.
            fetchTask.cancel(false);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // This falls through to the superclass after finish.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
