/* Part of the school service replacement (see SchoolService): the methods of fee installments. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FeeMethods {

    static void register(SchoolService service) {
        service.methods.put("GET_StudentFeeInstallments", p -> installments(service, p));
    }

    /** The fee items of the student's installments in the year, installment by installment; "0" for none. */
    static String installments(SchoolService service, Map<String, String> p) {
        List<JsonObject> items = service.rows("feeInstallments",
                row -> SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                        && SchoolService.is(row, "AcademicYearID", p.get("AcademicYearID")));
        if (items.isEmpty()) {
            return "0";
        }
        items.sort(Comparator.comparingInt(row -> row.get("FeeInstallmentID").getAsInt()));
        JsonArray answer = new JsonArray();
        for (JsonObject item : items) {
            answer.add(item);
        }
        return answer.toString();
    }
}
