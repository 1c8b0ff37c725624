package com.dalbenia.rbschool.model;

/**
 * A question of a topic's exercise with the student's answer, as GET_TopicExerciseAnswers sends
 * it. correct is not sent: the results screen sets it when it scores the answer.
 */
public class ExerciseAnswer {
    public String Question;
    public String QuestionImage;
    public String GivenAnswer;
    public String CorrectAnswer;
    public String Explanation;
    public double Marks;
    public boolean correct;

    public String getQuestion() {
        return Question;
    }

    public String getQuestionImage() {
        return QuestionImage;
    }

    public String getGivenAnswer() {
        return GivenAnswer;
    }

    public String getCorrectAnswer() {
        return CorrectAnswer;
    }

    public String getExplanation() {
        return Explanation;
    }

    public double getMarks() {
        return Marks;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
