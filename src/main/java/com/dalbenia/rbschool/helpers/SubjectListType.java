package com.dalbenia.rbschool.helpers;

import com.dalbenia.rbschool.model.Subject;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of the subject list; the owner is the screen that parses it. */
public class SubjectListType extends TypeToken<ArrayList<Subject>> {
    public SubjectListType(Object owner) {
    }
}
