package core.app.shared.base;

import com.google.gson.reflect.TypeToken;

import core.app.shared.model.CommentModel;

import java.util.ArrayList;

/** Gson type of a conversation's comment list; the owner is the task that parses it. */
public class CommentListTypeToken extends TypeToken<ArrayList<CommentModel>> {
    public CommentListTypeToken(Object owner) {
    }
}
