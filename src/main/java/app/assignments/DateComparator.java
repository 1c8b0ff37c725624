/*
 * Sorts dated items newest first by parsing their date strings; a date that fails to parse stops
 * the sort with an IllegalArgumentException.
 */
package app.assignments;

import app.portal.core.models.DatedItem;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

public class DateComparator implements Comparator<DatedItem> {
    private SimpleDateFormat dateFormat;

    public DateComparator(DatedItemsPage.DateSortHelper dateSortHelper) {
        dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
    }

    // Newest date first
    @Override
    public int compare(DatedItem item1, DatedItem item2) {
        try {
            // Parsing item2 before item1 reverses the natural order: when item2 is later, the
            // result is positive and item2 sorts ahead.
            return dateFormat.parse(item2.getDate())
                    .compareTo(dateFormat.parse(item1.getDate()));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
