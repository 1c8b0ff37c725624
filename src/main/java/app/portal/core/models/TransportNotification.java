package app.portal.core.models;

/** A notification of the student's transport route, as the school service sends it. */
public class TransportNotification implements DatedItem {
    public String message;
    public String date;

    public String getMessage() {
        return message;
    }

    @Override
    public String getDate() {
        return date;
    }
}
