/* Part of the school service replacement (see SchoolService): the methods of group conversations. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversationMethods {

    static void register(SchoolService service) {
        service.methods.put("GET_SchoolConversationTopics", p -> topics(service, p));
        service.methods.put("SAVE_SchoolConversationTopicLike", p -> like(service, p));
        service.methods.put("GET_SchoolConversationTopicComments", p -> comments(service, p.get("TopicID")));
        service.methods.put("SAVE_SchoolConversationTopicComment", p -> addComment(service, p));
        service.methods.put("SAVE_SchoolConversationTopic", p -> addTopic(service, p));
    }

    /** Whether the group (of the organisation and year, when given) has the student as a member. */
    static boolean member(SchoolService service, Map<String, String> p) {
        return !service.rows("conversationGroups", group -> SchoolService.is(group, "GroupID", p.get("GroupID"))
                && (!p.containsKey("OrganizationID") || SchoolService.is(group, "OrganizationID", p.get("OrganizationID")))
                && (!p.containsKey("AcademicYearID") || SchoolService.is(group, "AcademicYearID", p.get("AcademicYearID")))
                && has(group.getAsJsonArray("Members"), p.get("StudentEnrollmentID"))).isEmpty();
    }

    static boolean has(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject user(SchoolService service, JsonObject row) {
        return service.rows("conversationUsers", user -> SchoolService.is(user, "UserID", row.get("UserID").getAsString())).get(0);
    }

    static int count(SchoolService service, String table, String topicId) {
        return service.rows(table, row -> SchoolService.is(row, "TopicID", topicId)).size();
    }

    static int nextId(SchoolService service, String table, String field) {
        int max = 0;
        for (JsonObject row : service.rows(table, row -> true)) {
            max = Math.max(max, row.get(field).getAsInt());
        }
        return max + 1;
    }

    static String now() {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH).format(new Date());
    }

    /** The group's conversations, newest first, with poster, counts and files; "[]" for none. */
    static String topics(SchoolService service, Map<String, String> p) {
        JsonArray answer = new JsonArray();
        if (!member(service, p)) {
            return answer.toString();
        }
        List<JsonObject> topics = service.rows("conversationTopics", row -> SchoolService.is(row, "GroupID", p.get("GroupID")));
        topics.sort((a, b) -> b.get("TopicID").getAsInt() - a.get("TopicID").getAsInt());
        for (JsonObject row : topics) {
            JsonObject user = user(service, row);
            String id = row.get("TopicID").getAsString();
            JsonObject topic = new JsonObject();
            topic.addProperty("topicId", row.get("TopicID").getAsInt());
            topic.addProperty("name", user.get("Name").getAsString());
            topic.addProperty("className", user.get("ClassName").getAsString());
            topic.addProperty("imageUrl", user.get("ImageUrl").getAsString());
            topic.addProperty("type", user.get("UserTypeID").getAsInt());
            topic.addProperty("topic", row.get("Topic").getAsString());
            topic.addProperty("description", row.get("Description").getAsString());
            topic.addProperty("dateTime", row.get("DateTime").getAsString());
            topic.addProperty("likeCount", count(service, "conversationLikes", id));
            topic.addProperty("commentCount", count(service, "conversationComments", id));
            topic.add("files", row.get("Files"));
            answer.add(topic);
        }
        return answer.toString();
    }

    /** Stores the user's like of the conversation (once per user) and answers its like count. */
    static String like(SchoolService service, Map<String, String> p) {
        if (count(service, "conversationTopics", p.get("TopicID")) == 0) {
            return null;
        }
        if (service.rows("conversationLikes", row -> SchoolService.is(row, "TopicID", p.get("TopicID"))
                && SchoolService.is(row, "UserID", p.get("UserID"))).isEmpty()) {
            JsonObject like = new JsonObject();
            like.addProperty("TopicID", Integer.parseInt(p.get("TopicID")));
            like.addProperty("UserID", Integer.parseInt(p.get("UserID")));
            service.table("conversationLikes").add(like);
        }
        return String.valueOf(count(service, "conversationLikes", p.get("TopicID")));
    }

    /** The conversation's comments, oldest first, with the commenter's name. */
    static String comments(SchoolService service, String topicId) {
        if (count(service, "conversationTopics", topicId) == 0) {
            return null;
        }
        JsonArray answer = new JsonArray();
        for (JsonObject row : service.rows("conversationComments", row -> SchoolService.is(row, "TopicID", topicId))) {
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", row.get("CommentID").getAsInt());
            comment.addProperty("name", user(service, row).get("Name").getAsString());
            comment.addProperty("comment", row.get("Comment").getAsString());
            comment.addProperty("dateTime", row.get("DateTime").getAsString());
            answer.add(comment);
        }
        return answer.toString();
    }

    /** Stores the user's comment on the conversation and answers the comments that follow. */
    static String addComment(SchoolService service, Map<String, String> p) {
        if (count(service, "conversationTopics", p.get("TopicID")) == 0) {
            return null;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("CommentID", nextId(service, "conversationComments", "CommentID"));
        comment.addProperty("TopicID", Integer.parseInt(p.get("TopicID")));
        comment.addProperty("UserID", Integer.parseInt(p.get("UserID")));
        comment.addProperty("Comment", p.get("Comment"));
        comment.addProperty("DateTime", now());
        service.table("conversationComments").add(comment);
        return comments(service, p.get("TopicID"));
    }

    /** Stores a new conversation of a group member; answers its TopicID, or "0" for a non-member. */
    static String addTopic(SchoolService service, Map<String, String> p) {
        if (!member(service, p)) {
            return "0";
        }
        JsonObject topic = new JsonObject();
        int id = nextId(service, "conversationTopics", "TopicID");
        topic.addProperty("TopicID", id);
        topic.addProperty("GroupID", Integer.parseInt(p.get("GroupID")));
        topic.addProperty("UserID", Integer.parseInt(p.get("UserID")));
        topic.addProperty("Topic", p.get("Topic"));
        topic.addProperty("Description", p.get("Description"));
        topic.addProperty("DateTime", now());
        topic.add("Files", new JsonArray());
        service.table("conversationTopics").add(topic);
        return String.valueOf(id);
    }
}
