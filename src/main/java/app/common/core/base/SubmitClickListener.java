package app.common.core.base;

import android.content.DialogInterface;

import com.dalbenia.rbschool.activity.OnlineExamQuestionsActivity;

/** Submit of the submit confirmation: saves the current page's answer with SubmitMode 1. */
public class SubmitClickListener implements DialogInterface.OnClickListener {
    public final OnlineExamQuestionsActivity activity;

    public SubmitClickListener(OnlineExamQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.saveQuestionAnswer(activity.pager.getCurrentItem(), 1);
    }
}
