/*
 * Wraps each operation of the school's SOAP service as a static method that names the operation
 * and lists its parameters as name and value pairs. Every wrapper funnels into call, which packs
 * the pairs into an ordered map, records the device's ANDROID_ID in the shared static deviceId,
 * builds the endpoint from the payonline_url string resource and hands everything to
 * SoapTransport. Nothing is parsed here: callers get the reply object as it comes, and an
 * IOException from the transport passes straight through to them.
 */
package app.portal.core.api;

import android.content.Context;
import android.provider.Settings;

import com.dalbenia.rbschool.R;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.transport.SoapTransport;
import org.ksoap2.serialization.SoapObject;

/**
 * The school web service's methods. Each one is a SOAP 1.1 call to the service under the
 * payonline_url setting, and each returns the reply's properties, among them "MethodResult".
 */
public class ApiCaller {
    /**
     * Passed as the namespace of every call made through call.
     */
    public static final String NAMESPACE = "http://tempuri.org/";

    /** Calls one service method; params are name and value pairs in the service's order. */
    public static SoapObject call(Context context, String method, Object... params) throws IOException {
        // A LinkedHashMap keeps the pairs in the order given, which is the order they are sent in;
        // a repeated name keeps its first position but takes the later value.
        Map<String, Object> values = new LinkedHashMap<>();
        // Pairs are read two at a time, so params[i] must be a String name and params[i+1] its
        // value; an odd count throws ArrayIndexOutOfBoundsException and a non-String name throws
        // ClassCastException.
        for (int i = 0; i < params.length; i += 2) {
            values.put((String) params[i], params[i + 1]);
        }
        // Set on every call and before the request goes out, so deviceId is filled even when the
        // transport call below throws.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The endpoint is the resource's base with "/Service.asmx" appended as it stands, read
        // fresh on each call.
        String url = context.getResources().getString(R.string.payonline_url) + "/Service.asmx";
        return new SoapTransport(url).call(NAMESPACE, method, values);
    }

    /**
     * Sends the enrollment, academic year and organization ids in that order; the counts come back
     * inside the reply unparsed.
     */
    public static SoapObject getBadgeCounts(Context context, int studentEnrollmentId, int academicYearId,
                                     int organizationId) throws IOException {
        return call(context, "GET_StudentBadgeCounts", "StudentEnrollmentID", studentEnrollmentId,
                "AcademicYearID", academicYearId, "OrganizationID", organizationId);
    }

    /**
     * Takes the same four ids as getMenuList, in the same order, and differs only in the operation
     * it names.
     */
    public static SoapObject getFavouriteMenus(Context context, int organizationId, int userTypeId,
                                        int branchId, int languageId) throws IOException {
        return call(context, "Get_MobileApp_FavouriteMenuList", "OrganizationID", organizationId,
                "UserTypeID", userTypeId, "BranchID", branchId, "LanguageID", languageId);
    }

    /**
     * Organization, user type, branch and language ids are sent in that order.
     */
    public static SoapObject getMenuList(Context context, int organizationId, int userTypeId,
                                  int branchId, int languageId) throws IOException {
        return call(context, "GetMobileAppMenuList_New", "OrganizationID", organizationId,
                "UserTypeID", userTypeId, "BranchID", branchId, "LanguageID", languageId);
    }

    /**
     * oldestId and newestId are sent as longs between the enrollment and year ids, in the order
     * the pairs are written.
     */
    public static SoapObject getAssignments(Context context, int studentEnrollmentId, long oldestId,
                                     long newestId, int academicYearId) throws IOException {
        return call(context, "Parent_get_assignments_byayid", "StudentEnrollmentID", studentEnrollmentId,
                "OldestID", oldestId, "NewestID", newestId, "AcademicYearID", academicYearId);
    }

    /**
     * Month and year go out as plain integers; no range check happens here, so any value reaches
     * the service.
     */
    public static SoapObject getStudentAttendance(Context context, int studentEnrollmentId, int academicYearId,
                                           int month, int year) throws IOException {
        return call(context, "GetStudentAttendance_DayStatus", "StudentEnrollmentID", studentEnrollmentId,
                "AcademicYearID", academicYearId, "Month", month, "Year", year);
    }

    /**
     * formId is sent last, after the enrollment, branch and academic year ids.
     */
    public static SoapObject getDynamicForm(Context context, int studentEnrollmentId, int branchId,
                                     int academicYearId, int formId) throws IOException {
        return call(context, "Get_StudentDynamicFormData", "StudentEnrollmentID", studentEnrollmentId,
                "BranchID", branchId, "AcademicYearID", academicYearId, "FormID", formId);
    }

    /**
     * The subject is named by its GUID string, sent before the enrollment id.
     */
    public static SoapObject getSubjectChapters(Context context, String subjectGuid, int studentEnrollmentId)
            throws IOException {
        return call(context, "Get_SubjectChapters_New", "SubjectGUID", subjectGuid,
                "StudentEnrollmentID", studentEnrollmentId);
    }

    /**
     * Sends six values: the organization, class, chapter and topic ids, then the subject GUID and
     * the enrollment id.
     */
    public static SoapObject getTopicExerciseAnswers(Context context, int organizationId, int classId,
                                              int chapterId, int topicId, String subjectGuid,
                                              int studentEnrollmentId) throws IOException {
        return call(context, "GET_TopicExerciseAnswers", "OrganizationID", organizationId,
                "ClassID", classId, "ChapterID", chapterId, "TopicID", topicId,
                "SubjectGUID", subjectGuid, "StudentEnrollmentID", studentEnrollmentId);
    }

    /**
     * examId goes out under the name OnlineExaminationID, after the user and enrollment ids.
     */
    public static SoapObject getStudentOnlineExaminationQuestions(Context context, int userId,
                                                           int studentEnrollmentId, int examId)
            throws IOException {
        return call(context, "GET_StudentOnlineExaminations_Questions_New", "UserID", userId,
                "StudentEnrollmentID", studentEnrollmentId, "OnlineExaminationID", examId);
    }

    /**
     * The answer is sent as one string, and submitMode is passed through unchanged as the last
     * pair.
     */
    public static SoapObject saveOnlineExaminationAnswers(Context context, int userId, String answer,
                                                   int examId, int studentEnrollmentId,
                                                   int submitMode) throws IOException {
        return call(context, "Save_OnlineExaminationAnswers_New", "UserID", userId, "Answer", answer,
                "OnlineExaminationID", examId, "StudentEnrollmentID", studentEnrollmentId,
                "SubmitMode", submitMode);
    }

    /**
     * Unlike the other wrappers, the enrollment id arrives here as a String and is sent as given.
     */
    public static SoapObject getStudentOnlineAssignment(Context context, String studentEnrollmentId,
                                                 int onlineAssignmentId, int assignmentScheduleId)
            throws IOException {
        return call(context, "get_StudentOnlineAssignment", "StudentEnrollmentID", studentEnrollmentId,
                "OnlineAssignmentID", onlineAssignmentId, "AssignmentScheduleID", assignmentScheduleId);
    }

    /**
     * cocMainId goes out as CocMainID, and the incident date and transaction id are sent as text
     * with no formatting here.
     */
    public static SoapObject fetchDisciplineDetails(Context context, int cocMainId, int academicYearId,
                                             int studentEnrollmentId, String dateOfIncidence,
                                             String transactionId) throws IOException {
        return call(context, "GET_DiscipilineDetails", "CocMainID", cocMainId,
                "AcademicYearID", academicYearId, "StudentEnrollmentID", studentEnrollmentId,
                "DateofIncidence", dateOfIncidence, "TransactionID", transactionId);
    }

    /**
     * Only the enrollment id is sent.
     */
    public static SoapObject getTransportNotifications(Context context, int studentEnrollmentId)
            throws IOException {
        return call(context, "GetTransportNotifications_GPS", "StudentEnrollmentID", studentEnrollmentId);
    }

    /**
     * groupId is sent last, after the enrollment, academic year and organization ids.
     */
    public static SoapObject getGroupConversations(Context context, int studentEnrollmentId, int academicYearId,
                                            int organizationId, int groupId) throws IOException {
        return call(context, "GET_SchoolConversationTopics", "StudentEnrollmentID", studentEnrollmentId,
                "AcademicYearID", academicYearId, "OrganizationID", organizationId, "GroupID", groupId);
    }

    public static SoapObject likeConversation(Context context, int topicId, int userId) throws IOException {
        return call(context, "SAVE_SchoolConversationTopicLike", "TopicID", topicId, "UserID", userId);
    }

    public static SoapObject getConversationComments(Context context, int topicId) throws IOException {
        return call(context, "GET_SchoolConversationTopicComments", "TopicID", topicId);
    }

    /**
     * The comment text is sent as given, after the topic and user ids.
     */
    public static SoapObject saveConversationComment(Context context, int topicId, int userId, String comment)
            throws IOException {
        return call(context, "SAVE_SchoolConversationTopicComment", "TopicID", topicId, "UserID", userId,
                "Comment", comment);
    }

    /**
     * Topic and description follow the enrollment, user and group ids as text.
     */
    public static SoapObject saveConversationTopic(Context context, int studentEnrollmentId, int userId, int groupId,
                                            String topic, String description) throws IOException {
        return call(context, "SAVE_SchoolConversationTopic", "StudentEnrollmentID", studentEnrollmentId,
                "UserID", userId, "GroupID", groupId, "Topic", topic, "Description", description);
    }

    /**
     * Only the enrollment and academic year ids are sent.
     */
    public static SoapObject getStudentFeeInstallments(Context context, int studentEnrollmentId,
                                                int academicYearId) throws IOException {
        return call(context, "GET_StudentFeeInstallments", "StudentEnrollmentID", studentEnrollmentId,
                "AcademicYearID", academicYearId);
    }

    /** The device's id (its ANDROID_ID), sent with uploads; known from the first call on. */
    public static String deviceId;
}
