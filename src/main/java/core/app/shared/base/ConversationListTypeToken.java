package core.app.shared.base;

import com.google.gson.reflect.TypeToken;

import core.app.shared.model.ConversationModel;

import java.util.ArrayList;

/** Gson type of a group's conversation list; the owner is the task that parses it. */
public class ConversationListTypeToken extends TypeToken<ArrayList<ConversationModel>> {
    public ConversationListTypeToken(Object owner) {
    }
}
