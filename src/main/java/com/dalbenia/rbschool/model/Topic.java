package com.dalbenia.rbschool.model;

/** A topic of a chapter; the topics list shows its name. */
public class Topic {
    public int TopicID;
    public String TopicName;

    @Override
    public String toString() {
        return TopicName;
    }
}
