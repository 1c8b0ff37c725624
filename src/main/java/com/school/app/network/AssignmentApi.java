/*
 * Declares the single multipart POST the answer screen sends; Retrofit builds the request from the
 * parts below.
 */
package com.school.app.network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The portal's online assignment upload: the answer, its ids and an optional file, as one multipart form. */
public interface AssignmentApi {

    /**
     * The file part carries its own form name, and Retrofit leaves out a null part, which is how
     * an answer without a file is sent; every other part is a RequestBody sent under its quoted
     * name.
     */
    @Multipart
    @POST("api/OnlineAssignment/SubmitAnswer")
    Call<ResponseBody> submitAnswer(@Part MultipartBody.Part file,
                                    @Part("OnlineAssignmentID") RequestBody onlineAssignmentId,
                                    @Part("AssignmentScheduleID") RequestBody assignmentScheduleId,
                                    @Part("StudentEnrollmentID") RequestBody studentEnrollmentId,
                                    @Part("Answer") RequestBody answer,
                                    @Part("OrganizationID") RequestBody organizationId,
                                    @Part("DeviceID") RequestBody deviceId);
}
