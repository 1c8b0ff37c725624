/* Part of the school service replacement (see SchoolService): the home screen's methods. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class HomeMethods {

    static void register(SchoolService service) {
        service.methods.put("GET_StudentBadgeCounts", p -> badgeCounts(service, p));
        service.methods.put("Get_MobileApp_FavouriteMenuList", p -> menus(service, p, true));
        service.methods.put("GetMobileAppMenuList_New", p -> menus(service, p, false));
        service.server.createContext("/SchoolStore", exchange -> {
            StringBuilder page = new StringBuilder("<html><body><h1>School Store</h1><ul>");
            for (JsonObject item : service.rows("storeItems", row -> true)) {
                page.append("<li>").append(item.get("Name").getAsString()).append(" - ")
                        .append(item.get("Price").getAsString()).append("</li>");
            }
            SchoolService.send(exchange, 200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString());
        });
    }

    /** Counts the student's unread records of the year, of each kind. */
    static String badgeCounts(SchoolService service, Map<String, String> p) {
        JsonObject counts = new JsonObject();
        String[][] kinds = {{"Announcement", "UnreadAnnouncemntCount"}, {"Message", "UnreadMessagesCount"},
                {"Diary", "UnreadDairyCount"}, {"Gallery", "UnreadGalleryCount"}};
        for (String[] kind : kinds) {
            counts.addProperty(kind[1], service.rows("notices", row -> SchoolService.is(row, "Kind", kind[0])
                    && unread(row, p)).size());
        }
        counts.addProperty("UnreadAssignmentCount", service.rows("assignments", row -> unread(row, p)).size());
        return counts.toString();
    }

    static boolean unread(JsonObject row, Map<String, String> p) {
        return SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                && SchoolService.is(row, "AcademicYearID", p.get("AcademicYearID"))
                && !row.get("IsRead").getAsBoolean();
    }

    /** The menus of the user type in the organisation, branch and language, in order; "0" for none. */
    static String menus(SchoolService service, Map<String, String> p, boolean favouritesOnly) {
        List<JsonObject> menus = service.rows("menus", row -> SchoolService.is(row, "UserTypeID", p.get("UserTypeID"))
                && SchoolService.is(row, "OrganizationID", p.get("OrganizationID"))
                && SchoolService.is(row, "BranchID", p.get("BranchID"))
                && SchoolService.is(row, "LanguageID", p.get("LanguageID"))
                && (!favouritesOnly || row.get("IsFavourite").getAsBoolean()));
        if (menus.isEmpty()) {
            return "0";
        }
        JsonArray answer = new JsonArray();
        for (JsonObject menu : menus) {
            answer.add(menu);
        }
        return answer.toString();
    }
}
