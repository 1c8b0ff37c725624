/*
 * Bundles one assignment's text, dates, ids and attached files into a Parcelable so a screen can
 * pass it whole through an Intent. writeToParcel writes every field in a fixed order and the
 * Parcel constructor reads them back in that order, with the file list handled by
 * OnlineAssignmentFilesModel's own parcel code.
 */
package com.dalbenia.rbschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One online assignment of the student, as the assignment screens pass it under "data": the
 * question and description HTML, subject, heading, dates, remarks, the description's files, the
 * answer and corrected file paths, and the ids the service knows it by.
 */
public class OnlineAssignmentModel implements Parcelable {
    /**
     * The ids are boxed Integers so a missing id can stay null; writeValue and readValue carry
     * that null, which writeInt could not.
     */
    public Integer onlineAssignmentId;
    public Integer assignmentScheduleId;
    public String subject;
    public String heading;
    public String question;
    public String description;
    public String assignmentDate;
    public String dueDate;
    public String submittedDate;
    public String remarks;
    public String answerFilePath;
    public String correctedFilePath;
    /**
     * Starts as an empty list so a model built with the no-argument constructor has no null file
     * list.
     */
    public List<OnlineAssignmentFilesModel> files = new ArrayList<>();

    public OnlineAssignmentModel() {
    }

    protected OnlineAssignmentModel(Parcel in) {
        // The two ids are read first because they are written first; readValue uses the given
        // class loader for the boxed Integer.
        onlineAssignmentId = (Integer) in.readValue(Integer.class.getClassLoader());
        assignmentScheduleId = (Integer) in.readValue(Integer.class.getClassLoader());
        subject = in.readString();
        heading = in.readString();
        question = in.readString();
        description = in.readString();
        assignmentDate = in.readString();
        dueDate = in.readString();
        submittedDate = in.readString();
        remarks = in.readString();
        answerFilePath = in.readString();
        correctedFilePath = in.readString();
        // Reads what writeTypedList wrote, rebuilding each file through its CREATOR; a null list
        // written on the other side comes back as null, replacing the empty default.
        files = in.createTypedArrayList(OnlineAssignmentFilesModel.CREATOR);
    }

    public Integer getOnlineAssignmentId() {
        return onlineAssignmentId;
    }

    public Integer getAssignmentScheduleId() {
        return assignmentScheduleId;
    }

    public String getSubject() {
        return subject;
    }

    public String getHeading() {
        return heading;
    }

    public String getQuestion() {
        return question;
    }

    public String getDescription() {
        return description;
    }

    public String getAssignmentDate() {
        return assignmentDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAnswerFilePath() {
        return answerFilePath;
    }

    public String getCorrectedFilePath() {
        return correctedFilePath;
    }

    public List<OnlineAssignmentFilesModel> getFiles() {
        return files;
    }

    /**
     * Each write pairs with a read at the same position in the Parcel constructor; a field added
     * to one must be added to the other at the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(onlineAssignmentId);
        dest.writeValue(assignmentScheduleId);
        dest.writeString(subject);
        dest.writeString(heading);
        dest.writeString(question);
        dest.writeString(description);
        dest.writeString(assignmentDate);
        dest.writeString(dueDate);
        dest.writeString(submittedDate);
        dest.writeString(remarks);
        dest.writeString(answerFilePath);
        dest.writeString(correctedFilePath);
        dest.writeTypedList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnlineAssignmentModel> CREATOR = new Creator<OnlineAssignmentModel>() {
        @Override
        public OnlineAssignmentModel createFromParcel(Parcel in) {
            return new OnlineAssignmentModel(in);
        }

        @Override
        public OnlineAssignmentModel[] newArray(int size) {
            return new OnlineAssignmentModel[size];
        }
    };
}
