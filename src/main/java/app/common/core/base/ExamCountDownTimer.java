package app.common.core.base;

import android.os.CountDownTimer;

import com.dalbenia.rbschool.activity.OnlineExamQuestionsActivity;

/** The time left of a time-based exam: updates the timer text every tick and submits at zero. */
public class ExamCountDownTimer extends CountDownTimer {
    public final OnlineExamQuestionsActivity activity;

    public ExamCountDownTimer(OnlineExamQuestionsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.timeLeftMillis = millisUntilFinished;
        activity.updateTimerText();
    }

    @Override
    public void onFinish() {
        activity.timeLeftMillis = 0;
        activity.updateTimerText();
        activity.saveQuestionAnswer(activity.pager.getCurrentItem(), 1);
    }
}
