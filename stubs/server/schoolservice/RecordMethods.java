/* Part of the school service replacement (see SchoolService): the methods of discipline records, transport notifications and submitted forms. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class RecordMethods {

    static void register(SchoolService service) {
        service.methods.put("GET_DiscipilineDetails", p -> disciplineDetails(service, p));
        service.methods.put("GetTransportNotifications_GPS", p -> transportNotifications(service, p));
        service.methods.put("Get_StudentDynamicFormData", p -> dynamicFormData(service, p));
    }

    /** The student's records of one incident of the year: {"items": [...]}. */
    static String disciplineDetails(SchoolService service, Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (JsonObject row : service.rows("disciplineRecords", row -> SchoolService.is(row, "CocMainID", p.get("CocMainID"))
                && SchoolService.is(row, "AcademicYearID", p.get("AcademicYearID"))
                && SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                && SchoolService.is(row, "DateofIncidence", p.get("DateofIncidence"))
                && SchoolService.is(row, "TransactionID", p.get("TransactionID")))) {
            items.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer.toString();
    }

    /** The notifications of the transport route the student is on, in their stored order. */
    static String transportNotifications(SchoolService service, Map<String, String> p) {
        JsonArray answer = new JsonArray();
        for (JsonObject assigned : service.rows("studentRoutes", row -> SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID")))) {
            for (JsonObject route : service.rows("transportRoutes", row -> SchoolService.is(row, "RouteID", assigned.get("RouteID").getAsString()))) {
                answer.addAll(route.getAsJsonArray("notifications"));
            }
        }
        return answer.toString();
    }

    /** The filled fields of the student's form of that branch and year. */
    static String dynamicFormData(SchoolService service, Map<String, String> p) {
        JsonArray answer = new JsonArray();
        for (JsonObject form : service.rows("dynamicForms", row -> SchoolService.is(row, "FormID", p.get("FormID"))
                && SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                && SchoolService.is(row, "BranchID", p.get("BranchID"))
                && SchoolService.is(row, "AcademicYearID", p.get("AcademicYearID")))) {
            for (JsonElement field : form.getAsJsonArray("fields")) {
                answer.add(field);
            }
        }
        return answer.toString();
    }
}
