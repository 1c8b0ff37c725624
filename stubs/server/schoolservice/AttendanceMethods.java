/* Part of the school service replacement (see SchoolService): the methods of attendance. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AttendanceMethods {

    static void register(SchoolService service) {
        service.methods.put("GetStudentAttendance_DayStatus", p -> dayStatus(service, p));
    }

    /**
     * The student's attendance in the academic year: with month 0 and year 0 one row per month
     * (present and working periods, day-wise months with IsMonthlyAtt 0), else one row per school
     * day of that month with its status. Day-wise months are stored a row per school day, monthly
     * ones as the month's totals.
     */
    static String dayStatus(SchoolService service, Map<String, String> p) {
        List<JsonObject> days = service.rows("attendanceDays", row -> ofStudent(row, p));
        JsonArray answer = new JsonArray();
        if (!"0".equals(p.get("Month")) || !"0".equals(p.get("Year"))) {
            for (JsonObject day : days) {
                LocalDate date = LocalDate.parse(day.get("Date").getAsString());
                if (String.valueOf(date.getMonthValue()).equals(p.get("Month"))
                        && String.valueOf(date.getYear()).equals(p.get("Year"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("AttendanceDate", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                    row.addProperty("DayName", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                    row.addProperty("Status", day.get("Status").getAsString());
                    answer.add(row);
                }
            }
            return answer.toString();
        }
        // keyed by year and month, so the months come in calendar order
        Map<Integer, JsonObject> months = new TreeMap<>();
        for (JsonObject stored : service.rows("attendanceMonths", row -> ofStudent(row, p))) {
            JsonObject month = month(months, stored.get("Year").getAsInt(), stored.get("Month").getAsInt(), 1);
            month.addProperty("pwp", stored.get("PresentPeriods").getAsDouble());
            month.addProperty("twp", stored.get("WorkingPeriods").getAsDouble());
        }
        for (JsonObject day : days) {
            LocalDate date = LocalDate.parse(day.get("Date").getAsString());
            JsonObject month = month(months, date.getYear(), date.getMonthValue(), 0);
            String status = day.get("Status").getAsString();
            double present = status.equals("Present") ? 1 : status.equals("Half Day") ? 0.5 : 0;
            month.addProperty("pwp", month.get("pwp").getAsDouble() + present);
            month.addProperty("twp", month.get("twp").getAsDouble() + 1);
        }
        for (JsonObject month : months.values()) {
            answer.add(month);
        }
        return answer.toString();
    }

    static boolean ofStudent(JsonObject row, Map<String, String> p) {
        return SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                && SchoolService.is(row, "AcademicYearID", p.get("AcademicYearID"));
    }

    /** The month's row of the answer, added with no periods yet when it is new. */
    static JsonObject month(Map<Integer, JsonObject> months, int year, int month, int isMonthly) {
        JsonObject row = months.get(year * 100 + month);
        if (row == null) {
            row = new JsonObject();
            String name = new DateFormatSymbols(Locale.ENGLISH).getMonths()[month - 1];
            row.addProperty("pwp", 0.0);
            row.addProperty("twp", 0.0);
            row.addProperty("MonthName", name);
            row.addProperty("Month", month);
            row.addProperty("Year", year);
            row.addProperty("MonthYear", name + " " + year);
            row.addProperty("IsMonthlyAtt", isMonthly);
            months.put(year * 100 + month, row);
        }
        return row;
    }
}
