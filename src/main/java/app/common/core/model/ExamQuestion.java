package app.common.core.model;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A question of an online exam, as the school service sends it (its text, type, marks, options and
 * expected answer, with the student's stored answer if any), and the user's answer on its page:
 * the chosen option (types 1 and 5), the chosen options (type 2) or the typed text (type 3).
 */
public class ExamQuestion {
    public int questionId;
    public int questionNumber;
    public String questionText;
    public int questionType;
    public int marks;
    public String optionsText;
    public String answerText;
    public String correctOptionIds;
    public boolean attemptAllRequired;
    public ArrayList<ExamOption> options = new ArrayList<>();
    public String userAnswer;
    public long selectedOptionId;
    public HashSet<Integer> selectedOptionIds = new HashSet<>();

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public String getQuestionText() {
        return questionText;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getMarks() {
        return marks;
    }

    public String getOptionsText() {
        return optionsText;
    }

    public String getAnswerText() {
        return answerText;
    }

    public String getCorrectOptionIds() {
        return correctOptionIds;
    }

    public boolean isAttemptAllRequired() {
        return attemptAllRequired;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public long getSelectedOptionId() {
        return selectedOptionId;
    }

    public HashSet<Integer> getSelectedOptionIds() {
        return selectedOptionIds;
    }
}
