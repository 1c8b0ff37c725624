package app.portal.core.models;

/** A model that carries a date as text in "dd MMM yyyy hh:mm a", which DateComparator orders by. */
public interface DatedItem {
    String getDate();
}
