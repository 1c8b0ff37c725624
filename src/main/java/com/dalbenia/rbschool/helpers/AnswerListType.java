package com.dalbenia.rbschool.helpers;

import com.dalbenia.rbschool.model.ExerciseAnswer;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of a topic exercise's answer list; the owner is the task that parses it. */
public class AnswerListType extends TypeToken<ArrayList<ExerciseAnswer>> {
    public AnswerListType(Object owner) {
    }
}
