package com.dalbenia.rbschool.helpers;

import com.dalbenia.rbschool.model.Chapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of a subject's chapter list; the owner is the task or screen that parses it. */
public class ChapterListType extends TypeToken<ArrayList<Chapter>> {
    public ChapterListType(Object owner) {
    }
}
