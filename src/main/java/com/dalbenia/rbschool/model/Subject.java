package com.dalbenia.rbschool.model;

/** A subject of the student's class, as the subject list sends it; the drop-down shows its name. */
public class Subject {
    public String SubjectGUID;
    public String SubjectName;

    public String getSubjectGuid() {
        return SubjectGUID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    @Override
    public String toString() {
        return SubjectName;
    }
}
