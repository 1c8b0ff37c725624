package app.common.core.base;

import android.content.DialogInterface;

import com.dalbenia.rbschool.activity.OnlineExamQuestionsActivity;

/** Verify of the submit confirmation: closes it so the user can check the answers. */
public class VerifyClickListener implements DialogInterface.OnClickListener {
    public final OnlineExamQuestionsActivity activity;

    public VerifyClickListener(OnlineExamQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
