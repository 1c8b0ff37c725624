package app.common.core.base;

import android.content.DialogInterface;

import com.dalbenia.rbschool.activity.OnlineExamQuestionsActivity;

/** OK of the "attempt all questions" alert: closes the alert, the exam goes on. */
public class AttemptIncompleteListener implements DialogInterface.OnClickListener {
    public final OnlineExamQuestionsActivity activity;

    public AttemptIncompleteListener(OnlineExamQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
