/*
 * Shows a group conversation and keeps its comment list in step with the school service. One
 * background task does both jobs: created without text it fetches the topic's comments, and
 * created with text it saves that comment. In both cases the service answers with a JSON comment
 * list that replaces every row on screen. The loading dialog opens before each call and closes
 * when the call ends or the screen stops, and the user id stored in preferences marks the author
 * of a saved comment.
 */
package com.dalbenia.rbschool.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.portal.core.api.ApiCaller;
import app.portal.core.utils.ActivityHelper;
import app.portal.core.utils.AlertUtils;
import app.portal.core.utils.LoadingDialog;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.utils.SmartTextView;
import com.google.gson.Gson;

import core.app.shared.base.CommentListTypeToken;
import core.app.shared.model.CommentModel;
import core.app.shared.model.ConversationModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * A group conversation (Serializable extra "conversation") with its comments from the school
 * service, where the user can add a comment.
 */
public class ConversationCommentsActivity extends AppCompatActivity {
    public ConversationModel conversation;
    public LinearLayout commentsContainer;
    public TextView noDataView;
    public EditText commentText;
    public LoadingDialog progressDialog;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_comments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present: the name, date, topic and description all come from it, and
        // both service calls use its topic id.
        conversation = (ConversationModel) getIntent().getSerializableExtra("conversation");
        setTitle(conversation.getTopic());
        preferences = getSharedPreferences("", Context.MODE_PRIVATE);
        progressDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);

        ((TextView) findViewById(R.id.txv_Name)).setText(conversation.getName() + " - " + conversation.getDateTime());
        ((TextView) findViewById(R.id.txv_topic)).setText(conversation.getTopic());
        ((SmartTextView) findViewById(R.id.txv_desc)).setSmartText(conversation.getDescription());
        commentsContainer = (LinearLayout) findViewById(R.id.lst_comments);
        noDataView = (TextView) findViewById(R.id.no_data_tv);
        commentText = (EditText) findViewById(R.id.edt_comment);

        ((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentText.getText().toString().trim();
                // Trimming first means a comment made only of spaces counts as empty and gets a
                // toast instead of being sent.
                if (comment.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    load(comment);
                }
            }
        });
        // The first load passes null, so the task fetches the existing comments rather than saving
        // one.
        load(null);
    }

    /** Loads the comments, or with a comment, adds it and shows the comments that follow. */
    private void load(String comment) {
        // Without a network connection nothing is fetched or saved, and the typed comment stays in
        // the box.
        if (AlertUtils.isNetworkAvailable(this)) {
            new CommentsTask(comment).execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void showComments(ArrayList<CommentModel> comments) {
        // Rows are rebuilt from scratch each time, so the list that comes back after a save
        // replaces what was shown rather than adding to it.
        commentsContainer.removeAllViews();
        for (CommentModel comment : comments) {
            View row = LayoutInflater.from(this).inflate(R.layout.comment_list_item, commentsContainer, false);
            ((TextView) row.findViewById(R.id.txv_Name)).setText(comment.name);
            ((TextView) row.findViewById(R.id.txv_comment)).setText(comment.comment);
            ((TextView) row.findViewById(R.id.txv_date_time)).setText(comment.dateTime);
            commentsContainer.addView(row);
        }
        // The empty-state text shows only when the answer holds no comments.
        noDataView.setVisibility(comments.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private class CommentsTask extends AsyncTask<String, String, String> {
        String comment;
        String method;
        SoapObject result;

        CommentsTask(String comment) {
            this.comment = comment;
            // The method name also picks the property read from the answer. For a save it is
            // SAVE_SchoolConversationTopicComment, so onPostExecute looks for
            // SAVE_SchoolConversationTopicCommentResult.
            method = comment == null ? "GET_SchoolConversationTopicComments" : "SAVE_SchoolConversationTopicComment";
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (comment == null) {
                    result = ApiCaller.getConversationComments(getApplicationContext(), conversation.getTopicId());
                } else {
                    // The user id is kept as a string under UseridKey, with "0" as the default. A
                    // value that is not a number throws here, is caught below and leaves result
                    // null.
                    result = ApiCaller.saveConversationComment(getApplicationContext(), conversation.getTopicId(),
                            Integer.parseInt(preferences.getString("UseridKey", "0")), comment);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The return value goes unused; onPostExecute reads the result field that was set on
            // the background thread.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result covers both a failed call and any exception caught in doInBackground,
            // and both go to the shared error handling.
            if (result == null) {
                ActivityHelper.handleError(ConversationCommentsActivity.this);
            } else if (result.getProperty(method + "Result") != null) {
                ArrayList<CommentModel> comments = new Gson().fromJson(result.getProperty(method + "Result").toString(),
                        new CommentListTypeToken(this).getType());
                showComments(comments);
                // The box is cleared only after a save that came back with a list, so a failed
                // send keeps the text for another try.
                if (comment != null) {
                    commentText.setText("");
                }
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps the dialog from outliving the stopped screen. onPostExecute checks
        // isShowing, so it does not dismiss the dialog a second time.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
