/*
 * Holds a group's id and name and flattens them into a Parcel so the pair can travel inside an
 * Intent; the Parcel constructor reads back what writeToParcel wrote.
 */
package com.dalbenia.rbschool.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A conversation group: its id and name. Passed to the group's screen as "group_info". */
public class GroupsConversationModel implements Parcelable {
    public int groupId;
    public String groupName;

    /**
     * Empty constructor for building a group field by field; the id starts at 0 and the name at
     * null.
     */
    public GroupsConversationModel() {
    }

    /**
     * Reads the int before the string, the same order writeToParcel writes them; changing either
     * side alone misreads the parcel.
     */
    protected GroupsConversationModel(Parcel in) {
        groupId = in.readInt();
        groupName = in.readString();
    }

    public static final Creator<GroupsConversationModel> CREATOR = new Creator<GroupsConversationModel>() {
        @Override
        public GroupsConversationModel createFromParcel(Parcel in) {
            return new GroupsConversationModel(in);
        }

        @Override
        public GroupsConversationModel[] newArray(int size) {
            return new GroupsConversationModel[size];
        }
    };

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(groupName);
    }
}
