/* Part of the school service replacement (see SchoolService): the methods of online assignments and their submitted answers. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineAssignmentMethods {
    /** Where uploaded answer files are kept, under the student's enrollment id. */
    static Path uploads;

    static void register(SchoolService service) {
        service.methods.put("get_StudentOnlineAssignment", p -> studentAssignment(service, p));
        service.server.createContext("/api/OnlineAssignment/SubmitAnswer", exchange -> submitAnswer(service, exchange));
    }

    static List<JsonObject> assignment(SchoolService service, String onlineAssignmentId, String scheduleId) {
        return service.rows("onlineAssignments", row -> SchoolService.is(row, "OnlineAssignmentID", onlineAssignmentId)
                && SchoolService.is(row, "AssignmentScheduleID", scheduleId));
    }

    static List<JsonObject> answers(SchoolService service, String enrollmentId, String onlineAssignmentId, String scheduleId) {
        return service.rows("onlineAssignmentAnswers", row -> SchoolService.is(row, "StudentEnrollmentID", enrollmentId)
                && SchoolService.is(row, "OnlineAssignmentID", onlineAssignmentId)
                && SchoolService.is(row, "AssignmentScheduleID", scheduleId));
    }

    /**
     * The scheduled assignment (max marks, its questions) with the student's answers to it and
     * their marks (null until corrected); "{}" when no such assignment is scheduled.
     */
    static String studentAssignment(SchoolService service, Map<String, String> p) {
        List<JsonObject> found = assignment(service, p.get("OnlineAssignmentID"), p.get("AssignmentScheduleID"));
        if (found.isEmpty()) {
            return "{}";
        }
        JsonObject answer = found.get(0).deepCopy();
        JsonArray answers = new JsonArray();
        for (JsonObject row : answers(service, p.get("StudentEnrollmentID"), p.get("OnlineAssignmentID"),
                p.get("AssignmentScheduleID"))) {
            JsonObject a = new JsonObject();
            for (String field : new String[]{"StudentOnlineAssignmentID", "Answer", "AnswerFilePath", "Marks", "SubmittedDate"}) {
                a.add(field, row.get(field));
            }
            answers.add(a);
        }
        answer.add("Answers", answers);
        return answer.toString();
    }

    /**
     * The multipart upload of an answer: the form's ids, the URL-encoded answer HTML, the device id
     * and an optional "file". The student's answer to the scheduled assignment is stored (a new
     * one, or the earlier one replaced, its marks cleared) with the file kept under uploads.
     */
    static void submitAnswer(SchoolService service, HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), parts, fileNames);
        String reply;
        synchronized (service) {
            reply = store(service, parts, fileNames.get("file"));
        }
        SchoolService.send(exchange, 200, "application/json; charset=utf-8", reply);
    }

    static String store(SchoolService service, Map<String, byte[]> parts, String fileName) throws IOException {
        String onlineAssignmentId = text(parts, "OnlineAssignmentID");
        String scheduleId = text(parts, "AssignmentScheduleID");
        String enrollmentId = text(parts, "StudentEnrollmentID");
        String organizationId = text(parts, "OrganizationID");
        JsonObject result = new JsonObject();
        List<JsonObject> found = assignment(service, onlineAssignmentId, scheduleId);
        if (found.isEmpty() || !SchoolService.is(found.get(0), "OrganizationID", organizationId)) {
            result.addProperty("Success", false);
            result.addProperty("Message", "No such assignment");
            return result.toString();
        }
        List<JsonObject> earlier = answers(service, enrollmentId, onlineAssignmentId, scheduleId);
        JsonObject row;
        if (earlier.isEmpty()) {
            int nextId = 1;
            for (JsonObject any : service.rows("onlineAssignmentAnswers", r -> true)) {
                nextId = Math.max(nextId, any.get("StudentOnlineAssignmentID").getAsInt() + 1);
            }
            row = new JsonObject();
            row.addProperty("StudentOnlineAssignmentID", nextId);
            row.addProperty("StudentEnrollmentID", Integer.parseInt(enrollmentId));
            row.addProperty("OnlineAssignmentID", Integer.parseInt(onlineAssignmentId));
            row.addProperty("AssignmentScheduleID", Integer.parseInt(scheduleId));
            row.addProperty("OrganizationID", Integer.parseInt(organizationId));
            service.table("onlineAssignmentAnswers").add(row);
        } else {
            row = earlier.get(0);
        }
        row.addProperty("Answer", URLDecoder.decode(text(parts, "Answer"), "UTF-8"));
        if (fileName != null) {
            if (uploads == null) {
                uploads = Files.createTempDirectory("online-assignment-uploads");
            }
            Path folder = Files.createDirectories(uploads.resolve(enrollmentId));
            Files.write(folder.resolve(fileName), parts.get("file"));
            row.addProperty("AnswerFilePath", "Uploads\\OnlineAssignments\\" + enrollmentId + "\\" + fileName);
            row.addProperty("AnswerFileSize", parts.get("file").length);
        } else {
            row.add("AnswerFilePath", null);
        }
        row.add("Marks", null);
        row.addProperty("SubmittedDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        row.addProperty("DeviceID", text(parts, "DeviceID"));
        result.addProperty("Success", true);
        result.addProperty("Message", "Answer submitted successfully");
        return result.toString();
    }

    static String text(Map<String, byte[]> parts, String name) {
        return new String(parts.get(name), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Splits a multipart/form-data body at its boundary lines; each part's content goes to parts
     * under its form name, and a file part's file name to fileNames. ISO-8859-1 keeps bytes as chars.
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start + 2, next);
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            String name = null;
            String fileName = null;
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    fileName = attribute(header, "filename");
                }
            }
            if (name != null) {
                parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                if (fileName != null) {
                    fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    fileNames.put(name, fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1));
                }
            }
            at = next + 2;
        }
    }

    /** The quoted value of a Content-Disposition attribute, e.g. name="Answer", or null. */
    static String attribute(String header, String attribute) {
        String key = "; " + attribute + "=\"";
        int at = header.indexOf(key);
        if (at < 0) {
            return null;
        }
        int start = at + key.length();
        return header.substring(start, header.indexOf('"', start));
    }
}
