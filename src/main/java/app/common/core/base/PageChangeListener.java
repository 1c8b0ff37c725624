/*
 * Tracks which question page is showing; on each page change it saves the page being left, then
 * records the new one.
 */
package app.common.core.base;

import androidx.viewpager.widget.ViewPager;

import com.dalbenia.rbschool.activity.OnlineExamQuestionsActivity;

/** Saves the answer of the question page the user leaves (SubmitMode 0). */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final OnlineExamQuestionsActivity activity;
    public int currentPage = 0;

    public PageChangeListener(OnlineExamQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Moving from page 0 to page 2 saves page 0's answer; currentPage starts at 0.
        activity.saveQuestionAnswer(currentPage, 0);
        currentPage = position;
    }
}
