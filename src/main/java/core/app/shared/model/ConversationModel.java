package core.app.shared.model;

import java.io.Serializable;
import java.util.List;

/**
 * A conversation of a group, as the school service sends it: who posted it (name, class, picture
 * and user type), its topic and message, when, its like and comment counts and its files.
 */
public class ConversationModel implements Serializable {
    public int topicId;
    public String name;
    public String className;
    public String imageUrl;
    public int type;
    public String topic;
    public String description;
    public String dateTime;
    public int likeCount;
    public int commentCount;
    public List<MediaFile> files;

    public int getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getTopic() {
        return topic;
    }

    public String getDescription() {
        return description;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<MediaFile> getFiles() {
        return files;
    }
}
