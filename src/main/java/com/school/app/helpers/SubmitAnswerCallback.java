/*
 * Handles the answer upload's reply on both outcomes: it first clears the screen's submitting flag
 * and closes its progress dialog, then closes the screen only when the service confirms the save.
 */
package com.school.app.helpers;

import android.widget.Toast;

import com.dalbenia.rbschool.activity.SubmitOnlineAssignmentActivity;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply to a submitted answer: the service's message is shown and, when the answer was
 * saved, the screen closes; any failure shows the error toast and keeps the answer on screen.
 */
public class SubmitAnswerCallback implements Callback<ResponseBody> {
    public SubmitOnlineAssignmentActivity activity;

    public SubmitAnswerCallback(SubmitOnlineAssignmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Cleared before anything else so that any outcome, including a parse error below, lets
        // the user submit again.
        SubmitOnlineAssignmentActivity.setSubmitting(activity, false);
        if (SubmitOnlineAssignmentActivity.getProgressDialog(activity) != null
                && SubmitOnlineAssignmentActivity.getProgressDialog(activity).isShowing()) {
            SubmitOnlineAssignmentActivity.getProgressDialog(activity).dismiss();
        }
        try {
            // Success needs an HTTP success code, a body and a JSON "Success" of true;
            // {"Success":true,"Message":"Saved"} shows "Saved" and closes, while "Success":false,
            // a missing key or non-JSON text all end at the generic toast below.
            if (response.isSuccessful() && response.body() != null) {
                // string() consumes the body, so it can be read only once.
                JSONObject result = new JSONObject(response.body().string());
                if (result.getBoolean("Success")) {
                    Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(activity, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        SubmitOnlineAssignmentActivity.setSubmitting(activity, false);
        if (SubmitOnlineAssignmentActivity.getProgressDialog(activity) != null
                && SubmitOnlineAssignmentActivity.getProgressDialog(activity).isShowing()) {
            SubmitOnlineAssignmentActivity.getProgressDialog(activity).dismiss();
        }
        Toast.makeText(activity, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
    }
}
