package core.app.shared.model;

/** A comment on a group conversation, as the school service sends it. */
public class CommentModel {
    public int commentId;
    public String name;
    public String comment;
    public String dateTime;
}
