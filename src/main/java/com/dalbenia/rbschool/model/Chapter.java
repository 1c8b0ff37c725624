package com.dalbenia.rbschool.model;

import java.util.ArrayList;

/** A chapter of a subject, as Get_SubjectChapters_New sends it, with its topics. */
public class Chapter {
    public int ChapterID;
    public String ChapterName;
    public ArrayList<Topic> Topics;

    public String getChapterName() {
        return ChapterName;
    }

    public ArrayList<Topic> getTopics() {
        return Topics;
    }

    public int getTopicCount() {
        return Topics.size();
    }
}
