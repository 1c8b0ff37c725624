/*
 * Each page is built fresh from its question's type and stored answer. Listeners on the inputs
 * write each change back into that question object. The pager may destroy a page and rebuild it as
 * the user swipes, so the answer lives in the question, not in the view, and is restored when the
 * page returns.
 */
package app.common.core.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.common.core.model.ExamOption;
import app.common.core.model.ExamQuestion;

import com.dalbenia.rbschool.R;

import java.util.ArrayList;

/**
 * The exam's pager: a page per question with its text and the input of its type (one option for
 * types 1 and 5, several for type 2, a typed answer for type 3); the input writes into the question.
 */
public class QuestionPagerAdapter extends PagerAdapter {
    /**
     * Static, so a new adapter replaces the list that getQuestionList returns to every caller.
     */
    public static ArrayList<ExamQuestion> questionList;
    Context context;

    public QuestionPagerAdapter(Context context, ArrayList<ExamQuestion> questions) {
        this.context = context;
        questionList = questions;
    }

    public static ArrayList<ExamQuestion> getQuestionList() {
        return questionList;
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object returned from instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ExamQuestion question = questionList.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.page_exam_question, container, false);
        ((TextView) page.findViewById(R.id.txv_question)).setText(question.getQuestionNumber() + ". " + question.getQuestionText());
        LinearLayout answerLayout = (LinearLayout) page.findViewById(R.id.ll_answer);
        int type = question.getQuestionType();
        // Types 1 and 5 share the single-choice input; a type other than 1, 2, 3 or 5 gets only
        // the question text.
        if (type == 1 || type == 5) {
            RadioGroup group = new RadioGroup(context);
            for (ExamOption option : question.options) {
                RadioButton button = new RadioButton(context);
                // Each button's view id is its option id, so the checked id the group reports is
                // the option id itself.
                button.setId(option.optionId);
                button.setText(option.optionText);
                group.addView(button);
            }
            // Zero means no choice yet. A stored choice is re-checked before the listener is
            // attached, so restoring it writes nothing back.
            if (question.selectedOptionId != 0) {
                group.check((int) question.selectedOptionId);
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Stores the chosen option's id, which equals the checked button's view id.
                    question.selectedOptionId = checkedId;
                }
            });
            answerLayout.addView(group);
        } else if (type == 2) {
            for (final ExamOption option : question.options) {
                CheckBox box = new CheckBox(context);
                box.setText(option.optionText);
                // The tick comes from the stored set and is set before the listener exists, so a
                // rebuilt page keeps its ticks without writing them again.
                box.setChecked(question.selectedOptionIds.contains(option.optionId));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        if (checked) {
                            // The set keeps each id once: a repeat tick adds nothing, and an
                            // untick removes the id.
                            question.selectedOptionIds.add(option.optionId);
                        } else {
                            question.selectedOptionIds.remove(option.optionId);
                        }
                    }
                });
                answerLayout.addView(box);
            }
        } else if (type == 3) {
            // the answer is typed without its spaces: the exam puts them back where the expected answer has them
            EditText answerEdit = new EditText(context);
            answerEdit.setHint(R.string.exam_answer_hint);
            answerEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit overwrites the stored answer with the whole current text; clearing
                    // the field stores an empty string, not null.
                    question.userAnswer = s.toString().replace(" ", "");
                }
            });
            // A restored answer already has no spaces, so the watcher writes it back unchanged.
            if (question.userAnswer != null) {
                answerEdit.setText(question.userAnswer);
            }
            answerLayout.addView(answerEdit);
        }
        // The page is added to the container here, as PagerAdapter expects, and destroyItem
        // removes it again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
