package app.common.core.base;

import app.common.core.model.ExamQuestion;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of an exam's question list; the owner is the task that parses it. */
public class AnswerListTypeToken extends TypeToken<ArrayList<ExamQuestion>> {
    public AnswerListTypeToken(Object owner) {
    }
}
