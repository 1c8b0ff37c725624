/*
 * Takes the group from the Parcelable "group_info" extra and posts a new topic with its first
 * message to the school service. The post button checks both fields and the network before it
 * starts a background task. That task shows the loading dialog and sends the student enrollment
 * id, user id, group id, topic and message. A positive answer closes the screen; any failure
 * leaves it open with the typed text, so the user can try again.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.portal.core.api.ApiCaller;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.LoadingDialog;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.model.GroupsConversationModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Posts a new conversation (topic and message) to the group passed as "group_info"; on success
 * the screen closes and the group's list reloads on resume.
 */
public class NewConversationActivity extends AppCompatActivity {
    public GroupsConversationModel group;
    public EditText topicText;
    public EditText messageText;
    public LoadingDialog progressDialog;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        group = getIntent().getParcelableExtra("group_info");
        // Appending an empty string turns the group name into text, so a null name shows as
        // "null".
        setTitle(group.getGroupName() + "");
        preferences = getSharedPreferences("", Context.MODE_PRIVATE);
        progressDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        topicText = (EditText) findViewById(R.id.edt_topic);
        messageText = (EditText) findViewById(R.id.edt_message);

        ((Button) findViewById(R.id.btn_post)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topic = topicText.getText().toString().trim();
                String message = messageText.getText().toString().trim();
                // Both fields are trimmed, so either one holding only spaces blocks the post with
                // a toast.
                if (topic.length() == 0 || message.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Topic and Message", Toast.LENGTH_SHORT).show();
                } else if (AlertUtils.isNetworkAvailable(getApplicationContext())) {
                    new PostTask(topic, message).execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class PostTask extends AsyncTask<String, String, String> {
        String topic;
        String message;
        SoapObject result;

        PostTask(String topic, String message) {
            this.topic = topic;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Both ids are stored as strings, with "0" as the default. One that is not a
                // number throws here, is caught, and leaves result null.
                result = ApiCaller.saveConversationTopic(getApplicationContext(),
                        Integer.parseInt(preferences.getString("studentEnrollmentIdKey", "0")),
                        Integer.parseInt(preferences.getString("UseridKey", "0")), group.getGroupId(), topic, message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result comes either from a failed call or from an exception caught in
            // doInBackground.
            if (result == null) {
                ActivityHelper.handleError(NewConversationActivity.this);
            } else if (result.getProperty("SAVE_SchoolConversationTopicResult") != null
                    && Integer.parseInt(result.getProperty("SAVE_SchoolConversationTopicResult").toString()) > 0) {
                // Success means the answer holds a number above zero, such as "25"; "0" or a
                // negative number falls through to the retry toast.
                Toast.makeText(getApplicationContext(), "Conversation posted", Toast.LENGTH_SHORT).show();
                // Finishing returns to the previous screen, so the typed text is discarded only
                // after a successful post.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is then still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Closing the dialog when the screen stops keeps it from outliving the screen;
        // onPostExecute checks isShowing before it dismisses.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
