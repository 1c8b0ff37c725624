/*
 * Describes one attached file by three strings and makes it Parcelable, so lists of these can ride
 * inside OnlineAssignmentModel's parcel; both constructors fill all three fields.
 */
package com.dalbenia.rbschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One file attached to an online assignment's description: its path, extension and type. */
public class OnlineAssignmentFilesModel implements Parcelable {
    public String filePath;
    public String fileExtension;
    public String fileType;

    public OnlineAssignmentFilesModel(String filePath, String fileExtension, String fileType) {
        this.filePath = filePath;
        this.fileExtension = fileExtension;
        this.fileType = fileType;
    }

    /**
     * Reads path, extension, then type, matching writeToParcel's order; reordering one side only
     * would mix the fields up. Null strings survive the trip.
     */
    protected OnlineAssignmentFilesModel(Parcel in) {
        filePath = in.readString();
        fileExtension = in.readString();
        fileType = in.readString();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileType() {
        return fileType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileExtension);
        dest.writeString(fileType);
    }

    /**
     * 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * OnlineAssignmentModel's createTypedArrayList uses this CREATOR to rebuild each file from the
     * parcel.
     */
    public static final Creator<OnlineAssignmentFilesModel> CREATOR = new Creator<OnlineAssignmentFilesModel>() {
        @Override
        public OnlineAssignmentFilesModel createFromParcel(Parcel in) {
            return new OnlineAssignmentFilesModel(in);
        }

        @Override
        public OnlineAssignmentFilesModel[] newArray(int size) {
            return new OnlineAssignmentFilesModel[size];
        }
    };
}
