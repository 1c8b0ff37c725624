/* Part of the school service replacement (see SchoolService): the methods of the assignments list (Parent_get_assignments_byayid). */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AssignmentMethods {
    /** Rows per answer, so the list loads a page at a time. */
    static final int PAGE = 5;

    static void register(SchoolService service) {
        service.methods.put("Parent_get_assignments_byayid", p -> assignments(service, p));
    }

    /**
     * The student's assignments of the year, a page at a time: with NewestID > 0 the page just
     * above it, with OldestID > 0 the page just below it, else the newest page; newest first.
     */
    static String assignments(SchoolService service, Map<String, String> p) {
        long newest = Long.parseLong(p.get("NewestID"));
        long oldest = Long.parseLong(p.get("OldestID"));
        List<JsonObject> rows = service.rows("assignments", row ->
                SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                        && SchoolService.is(row, "AcademicYearID", p.get("AcademicYearID"))
                        && (newest <= 0 || id(row) > newest)
                        && (oldest <= 0 || id(row) < oldest));
        Comparator<JsonObject> byId = Comparator.comparingLong(AssignmentMethods::id);
        // Newer rows are taken from just above NewestID, so no row is skipped between pages.
        rows.sort(newest > 0 ? byId : byId.reversed());
        rows = rows.subList(0, Math.min(PAGE, rows.size()));
        rows.sort(byId.reversed());
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows) {
            answer.add(row);
        }
        return answer.toString();
    }

    static long id(JsonObject row) {
        return row.get("AssignmentID").getAsLong();
    }
}
