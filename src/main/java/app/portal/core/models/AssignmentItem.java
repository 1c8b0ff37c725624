/*
 * Holds one assignment as plain text fields with getter and setter pairs, plus the list row that
 * currently shows it. Every value, marks and maxMarks included, is kept as a String, so empty or
 * non-numeric values pass through without any parsing.
 */
package app.portal.core.models;

import android.view.View;

/**
 * An assignment of the student's list, as the school service sends it, and the list row that
 * shows it (so a highlight can be cleared).
 */
public class AssignmentItem {
    /**
     * The id is kept as text too, so any comparison on it is a string comparison.
     */
    public String id;
    public String title;
    public String description;
    public String code;
    public String subject;
    public String altCode;
    public String status;
    public String maxMarks;
    public String category;
    public String fileStatus;
    /**
     * Like maxMarks, this stays text; any arithmetic on it needs parsing by the caller, which must
     * cope with empty or non-numeric values.
     */
    public String marks;
    public String teacherRemarks;
    /**
     * Null until setItemView is called or the public field is set directly; holding it keeps that
     * row view reachable for as long as the item is.
     */
    public View itemView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAltCode() {
        return altCode;
    }

    public void setAltCode(String altCode) {
        this.altCode = altCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getTeacherRemarks() {
        return teacherRemarks;
    }

    public void setTeacherRemarks(String teacherRemarks) {
        this.teacherRemarks = teacherRemarks;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }
}
