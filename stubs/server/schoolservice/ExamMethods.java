/* Part of the school service replacement (see SchoolService): the methods of online exams. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExamMethods {

    static void register(SchoolService service) {
        service.methods.put("GET_StudentOnlineExaminations_Questions_New", p -> questions(service, p));
        service.methods.put("Save_OnlineExaminationAnswers_New", p -> saveAnswer(service, p));
    }

    /**
     * The exam's questions in their order, each with its options, its correct options and expected
     * answer, the exam's attempt-all rule, and the answer this student has stored for it, if any.
     * No such exam: null (a fault).
     */
    static String questions(SchoolService service, Map<String, String> p) {
        List<JsonObject> exams = service.rows("onlineExams",
                row -> SchoolService.is(row, "OnlineExaminationID", p.get("OnlineExaminationID")));
        if (exams.isEmpty()) {
            return null;
        }
        JsonArray answer = new JsonArray();
        for (JsonObject row : service.rows("onlineExamQuestions",
                q -> SchoolService.is(q, "OnlineExaminationID", p.get("OnlineExaminationID")))) {
            JsonObject question = new JsonObject();
            int type = row.get("QuestionType").getAsInt();
            question.addProperty("questionId", row.get("QuestionID").getAsInt());
            question.addProperty("questionNumber", row.get("QuestionNumber").getAsInt());
            question.addProperty("questionText", row.get("QuestionText").getAsString());
            question.addProperty("questionType", type);
            question.addProperty("marks", row.get("Marks").getAsInt());
            question.addProperty("answerText", row.get("AnswerText").getAsString());
            question.addProperty("attemptAllRequired", exams.get(0).get("IsAttemptAllRequired").getAsBoolean());
            JsonArray options = new JsonArray();
            List<String> texts = new ArrayList<>();
            List<String> correct = new ArrayList<>();
            for (JsonObject o : options(service, row)) {
                JsonObject option = new JsonObject();
                option.addProperty("optionId", o.get("OptionID").getAsInt());
                option.addProperty("optionText", o.get("OptionText").getAsString());
                options.add(option);
                texts.add(o.get("OptionText").getAsString());
                if (o.get("IsCorrect").getAsBoolean()) {
                    correct.add(o.get("OptionID").getAsString());
                }
            }
            question.add("options", options);
            question.addProperty("optionsText", String.join(",", texts));
            question.addProperty("correctOptionIds", String.join(",", correct));
            JsonObject stored = storedAnswer(service, p, row.get("QuestionID").getAsString());
            if (stored != null) {
                String given = stored.get("Answer").getAsString();
                if (type == 3) {
                    question.addProperty("userAnswer", given);
                } else if (type == 2) {
                    JsonArray ids = new JsonArray();
                    for (int id : optionIds(given)) {
                        ids.add(id);
                    }
                    question.add("selectedOptionIds", ids);
                } else if (!given.isEmpty()) {
                    question.addProperty("selectedOptionId", Long.parseLong(given));
                }
            }
            answer.add(question);
        }
        return answer.toString();
    }

    static List<JsonObject> options(SchoolService service, JsonObject question) {
        return service.rows("onlineExamOptions",
                o -> SchoolService.is(o, "QuestionID", question.get("QuestionID").getAsString()));
    }

    static JsonObject storedAnswer(SchoolService service, Map<String, String> p, String questionId) {
        List<JsonObject> found = service.rows("onlineExamAnswers",
                a -> SchoolService.is(a, "OnlineExaminationID", p.get("OnlineExaminationID"))
                        && SchoolService.is(a, "UserID", p.get("UserID"))
                        && SchoolService.is(a, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                        && SchoolService.is(a, "QuestionID", questionId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** "12,14" as option ids; "" and "0" (nothing chosen) as none. */
    static Set<Integer> optionIds(String text) {
        Set<Integer> ids = new HashSet<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty() && Integer.parseInt(id.trim()) != 0) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    /**
     * Stores the student's answer to one question of the exam. The app sends QuestionId ~
     * QuestionNumber ~ QuestionText ~ Marks ~ OptionsText ~ AnswerText ~ CorrectOptionIds ~ the
     * answer; the question's id and the answer are stored (grading reads the correct options and
     * answers from the data). SubmitMode 1 then grades the stored answers and stores the result.
     * A question not of this exam: null (a fault).
     */
    static String saveAnswer(SchoolService service, Map<String, String> p) {
        String[] parts = p.get("Answer").split("~", -1);
        if (parts.length < 8) {
            return null;
        }
        String questionId = parts[0];
        String given = parts[parts.length - 1];
        List<JsonObject> question = service.rows("onlineExamQuestions",
                q -> SchoolService.is(q, "QuestionID", questionId)
                        && SchoolService.is(q, "OnlineExaminationID", p.get("OnlineExaminationID")));
        if (question.isEmpty()) {
            return null;
        }
        JsonObject stored = storedAnswer(service, p, questionId);
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("OnlineExaminationID", Integer.parseInt(p.get("OnlineExaminationID")));
            stored.addProperty("QuestionID", Integer.parseInt(questionId));
            stored.addProperty("UserID", Integer.parseInt(p.get("UserID")));
            stored.addProperty("StudentEnrollmentID", Integer.parseInt(p.get("StudentEnrollmentID")));
            service.table("onlineExamAnswers").add(stored);
        }
        stored.addProperty("Answer", given);
        if (!"1".equals(p.get("SubmitMode"))) {
            return "Answer saved";
        }
        return grade(service, p);
    }

    static String grade(SchoolService service, Map<String, String> p) {
        int score = 0;
        int total = 0;
        for (JsonObject question : service.rows("onlineExamQuestions",
                q -> SchoolService.is(q, "OnlineExaminationID", p.get("OnlineExaminationID")))) {
            int marks = question.get("Marks").getAsInt();
            total += marks;
            JsonObject stored = storedAnswer(service, p, question.get("QuestionID").getAsString());
            if (stored == null) {
                continue;
            }
            String given = stored.get("Answer").getAsString();
            boolean right;
            if (question.get("QuestionType").getAsInt() == 3) {
                right = given.trim().equalsIgnoreCase(question.get("AnswerText").getAsString().trim());
            } else {
                Set<Integer> correct = new HashSet<>();
                for (JsonObject o : options(service, question)) {
                    if (o.get("IsCorrect").getAsBoolean()) {
                        correct.add(o.get("OptionID").getAsInt());
                    }
                }
                right = optionIds(given).equals(correct);
            }
            if (right) {
                score += marks;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("OnlineExaminationID", Integer.parseInt(p.get("OnlineExaminationID")));
        result.addProperty("UserID", Integer.parseInt(p.get("UserID")));
        result.addProperty("StudentEnrollmentID", Integer.parseInt(p.get("StudentEnrollmentID")));
        result.addProperty("Score", score);
        result.addProperty("TotalMarks", total);
        service.table("onlineExamResults").add(result);
        String examName = service.rows("onlineExams",
                e -> SchoolService.is(e, "OnlineExaminationID", p.get("OnlineExaminationID")))
                .get(0).get("ExamName").getAsString();
        return examName + " submitted. You scored " + score + " out of " + total + " marks.";
    }
}
