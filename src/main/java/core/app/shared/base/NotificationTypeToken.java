package core.app.shared.base;

import app.portal.core.models.TransportNotification;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of the transport notification list; the owner is the task that parses it. */
public class NotificationTypeToken extends TypeToken<ArrayList<TransportNotification>> {
    public NotificationTypeToken(Object owner) {
    }
}
