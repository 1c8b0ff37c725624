package app.assignments;

/**
 * The assignments screen's page. Its sort helper is what an assignment ordering is made for;
 * the id ordering needs nothing from it.
 */
public class AssignmentsPage {

    public static class AssignmentSortHelper {
    }
}
