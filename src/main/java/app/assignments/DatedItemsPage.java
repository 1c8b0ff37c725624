package app.assignments;

/** The page of dated items; its DateSortHelper is what a DateComparator is made with. */
public class DatedItemsPage {

    public static class DateSortHelper {
    }
}
