/*
 * Sends a like for the conversation tagged on the tapped "n Likes" text. onClick checks the
 * network, then a LikeTask calls ApiCaller.likeConversation off the main thread with the topic id
 * and the stored user id. onPostExecute writes the count the service returns into both the model
 * and the tapped TextView.
 */
package core.app.shared.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.portal.core.api.ApiCaller;
import app.portal.core.utils.AlertUtils;

import core.app.shared.model.ConversationModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Tap on a conversation's "n Likes": records the user's like of the tagged conversation with the
 * school service and shows the like count that it answers.
 */
public class LikeClickListener implements View.OnClickListener {
    Activity activity;

    public LikeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a network no task starts and only a short toast shows.
        if (AlertUtils.isNetworkAvailable(activity)) {
            new LikeTask((TextView) v, (ConversationModel) v.getTag()).execute();
        } else {
            Toast.makeText(activity, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private class LikeTask extends AsyncTask<String, String, String> {
        TextView likeCount;
        ConversationModel conversation;
        SoapObject result;

        LikeTask(TextView likeCount, ConversationModel conversation) {
            this.likeCount = likeCount;
            this.conversation = conversation;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The user id is stored as text under "UseridKey" and parsed here; with no stored
                // id the default "0" is sent.
                SharedPreferences preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
                result = ApiCaller.likeConversation(activity, conversation.getTopicId(),
                        Integer.parseInt(preferences.getString("UseridKey", "0")));
            } catch (Exception ex) {
                // A failed call leaves result null, which onPostExecute reports with the error
                // toast.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A missing answer and an answer without the result property both end in the error
            // toast.
            if (result != null && result.getProperty("SAVE_SchoolConversationTopicLikeResult") != null) {
                conversation.likeCount = Integer.parseInt(result.getProperty("SAVE_SchoolConversationTopicLikeResult").toString());
                likeCount.setText(conversation.getLikeCount() + " Likes");
            } else {
                Toast.makeText(activity, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
