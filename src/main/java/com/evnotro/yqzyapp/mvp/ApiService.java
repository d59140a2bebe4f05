/*
 * Declares the server's endpoints as Retrofit methods. Each one returns an Observable of a
 * BaseResponse envelope, which the presenter unwraps into the views' success callbacks. Endpoints
 * that need the member send its token in the membertoken header. Some take Gson-converted body
 * objects, others query parameters.
 */
package com.evnotro.yqzyapp.mvp;

import com.evnotro.yqzyapp.model.UserBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * The header name that carries the member token saved at login.
     */
    String TOKEN = "membertoken";

    @POST("version/check")
    Observable<BaseResponse<NewVersionBean>> checkNewVersion(@Body NewVersionParam param);

    /**
     * The type is the agreement_type extra: 1 for the user agreement, 2 for the privacy policy.
     */
    @GET("about/info")
    Observable<BaseResponse<AboutInfoBean>> getAboutInfo(@Query("type") int type);

    /**
     * A POST that sends the phone and password as query parameters rather than as a body.
     */
    @POST("member/login")
    Observable<BaseResponse<UserBean>> login(@Query("phone") String phone, @Query("password") String password);

    @GET("course/list")
    Observable<BaseResponse<List<MainTypeCourseBean>>> getMainCourseList(@Header(TOKEN) String token);

    /**
     * The catalog request takes a CancelCollectParam as its body.
     */
    @POST("course/catalog")
    Observable<BaseResponse<CourseCatalogDetail>> getCatalogList(@Header(TOKEN) String token, @Body CancelCollectParam param);

    @POST("course/public")
    Observable<BaseResponse<PublicCourseBean>> getPublicCourse(@Header(TOKEN) String token, @Body PublicCourseParam param);

    @POST("collect/add")
    Observable<BaseResponse<Object>> addCollect(@Header(TOKEN) String token, @Body CollectParam param);

    @POST("collect/delete")
    Observable<BaseResponse<Object>> deleteSingleCollect(@Header(TOKEN) String token, @Body CollectDelSingleParam param);

    /**
     * The data in the answer is a plain string.
     */
    @POST("course/activate")
    Observable<BaseResponse<String>> activiteCourse(@Header(TOKEN) String token, @Body ActivateCodeParam param);

    @POST("record/add")
    Observable<BaseResponse<Object>> addPlayRecord(@Header(TOKEN) String token, @Body CoursePlayRecordParam param);

    @GET("record/member")
    Observable<BaseResponse<LearnCourseBean>> getMemberrecord(@Header(TOKEN) String token);

    /**
     * Takes the member's own token plus the student's phone, and returns the same record shape as
     * record/member.
     */
    @GET("record/student")
    Observable<BaseResponse<LearnCourseBean>> getStudentRecord(@Header(TOKEN) String token, @Query("phone") String phone);

    @GET("record/courses")
    Observable<BaseResponse<List<MyLearnCourseBean>>> getMyCourseRecordList(@Header(TOKEN) String token);

    @GET("teacher/list")
    Observable<BaseResponse<List<TeachersBean>>> getTeacherList(@Header(TOKEN) String token);

    /**
     * The teacher is passed as the teacher_id query parameter, and the answer's data is not read
     * into any type.
     */
    @POST("teacher/record")
    Observable<BaseResponse<Object>> addTeacherRecord(@Header(TOKEN) String token, @Query("teacher_id") String teacherId);
}
