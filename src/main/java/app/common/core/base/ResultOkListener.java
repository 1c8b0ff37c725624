package app.common.core.base;

import android.content.DialogInterface;

import com.dalbenia.rbschool.activity.OnlineExamQuestionsActivity;

/** OK of the exam's result alert: closes the exam screen. The owner is the task that submitted. */
public class ResultOkListener implements DialogInterface.OnClickListener {

    public ResultOkListener(Object owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        OnlineExamQuestionsActivity.instance.finish();
    }
}
