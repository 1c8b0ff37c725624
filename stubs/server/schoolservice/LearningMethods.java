/* Part of the school service replacement (see SchoolService): the methods of learning chapters, topics and exercise answers. */
package schoolservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class LearningMethods {

    static void register(SchoolService service) {
        service.methods.put("Get_SubjectChapters_New", p -> chapters(service, p));
        service.methods.put("GET_TopicExerciseAnswers", p -> exerciseAnswers(service, p));
    }

    /**
     * The chapters of the subject, each with its topics, when the subject is one of the student's
     * class; "[]" otherwise.
     */
    static String chapters(SchoolService service, Map<String, String> p) {
        JsonArray answer = new JsonArray();
        for (JsonObject enrollment : service.rows("learningEnrollments",
                row -> SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID")))) {
            if (service.rows("learningSubjects", row -> SchoolService.is(row, "SubjectGUID", p.get("SubjectGUID"))
                    && SchoolService.is(row, "OrganizationID", enrollment.get("OrganizationID").getAsString())
                    && SchoolService.is(row, "ClassID", enrollment.get("ClassID").getAsString())).isEmpty()) {
                continue;
            }
            for (JsonObject chapter : service.rows("learningChapters",
                    row -> SchoolService.is(row, "SubjectGUID", p.get("SubjectGUID")))) {
                JsonArray topics = new JsonArray();
                for (JsonObject topic : service.rows("learningTopics",
                        row -> SchoolService.is(row, "ChapterID", chapter.get("ChapterID").getAsString()))) {
                    JsonObject item = new JsonObject();
                    item.add("TopicID", topic.get("TopicID"));
                    item.add("TopicName", topic.get("TopicName"));
                    topics.add(item);
                }
                JsonObject item = new JsonObject();
                item.add("ChapterID", chapter.get("ChapterID"));
                item.add("ChapterName", chapter.get("ChapterName"));
                item.add("Topics", topics);
                answer.add(item);
            }
        }
        return answer.toString();
    }

    /**
     * The questions of the topic's exercise that the student has answered, each with the stored
     * answer, when the topic is of that chapter, the chapter of that subject and the subject of
     * that organisation and class; "[]" otherwise.
     */
    static String exerciseAnswers(SchoolService service, Map<String, String> p) {
        JsonArray answer = new JsonArray();
        boolean known = !service.rows("learningSubjects", row -> SchoolService.is(row, "SubjectGUID", p.get("SubjectGUID"))
                && SchoolService.is(row, "OrganizationID", p.get("OrganizationID"))
                && SchoolService.is(row, "ClassID", p.get("ClassID"))).isEmpty()
                && !service.rows("learningChapters", row -> SchoolService.is(row, "ChapterID", p.get("ChapterID"))
                && SchoolService.is(row, "SubjectGUID", p.get("SubjectGUID"))).isEmpty()
                && !service.rows("learningTopics", row -> SchoolService.is(row, "TopicID", p.get("TopicID"))
                && SchoolService.is(row, "ChapterID", p.get("ChapterID"))).isEmpty();
        if (!known) {
            return answer.toString();
        }
        for (JsonObject question : service.rows("learningQuestions",
                row -> SchoolService.is(row, "TopicID", p.get("TopicID")))) {
            List<JsonObject> given = service.rows("learningAnswers",
                    row -> SchoolService.is(row, "StudentEnrollmentID", p.get("StudentEnrollmentID"))
                            && SchoolService.is(row, "QuestionID", question.get("QuestionID").getAsString()));
            if (given.isEmpty()) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"QuestionID", "Question", "QuestionImage", "Options",
                    "CorrectAnswer", "Explanation", "Marks"}) {
                item.add(field, question.get(field));
            }
            item.add("GivenAnswer", given.get(0).get("GivenAnswer"));
            answer.add(item);
        }
        return answer.toString();
    }
}
