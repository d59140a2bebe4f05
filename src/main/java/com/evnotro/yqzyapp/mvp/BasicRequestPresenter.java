/*
 * Each public method pairs one ApiService call with the view callbacks that receive its result,
 * and all of them go through the private request overloads, which split a response on
 * BaseResponse.OK. The view is shared state set by attachView, and every callback reads it
 * directly, so attachView must run before the first answer arrives. Transport errors take the same
 * failure path as server refusals, but they carry a fixed network-failure message instead of the
 * server's msg.
 */
package com.evnotro.yqzyapp.mvp;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends each request on the IO thread and hands its answer to the view on the main thread: a
 * success to the callback named for the call, a refusal to its Fail/Failed callback where one
 * exists, else to showToast with the server's message.
 */
public class BasicRequestPresenter {
    private final ApiService api;
    /**
     * Replaced by each attachView call. Callbacks read it when the answer arrives, not when the
     * request was sent, so a view attached in between receives the answer.
     */
    private BasicRequestView view;

    @Inject
    public BasicRequestPresenter(ApiService api) {
        this.api = api;
    }

    public void attachView(BasicRequestView view) {
        this.view = view;
    }

    /**
     * success gets both data and msg, so each caller can pass on either one. fail gets the
     * server's msg for a non-OK code, or the fixed network message when the Observable errors.
     */
    private <T> void request(Observable<BaseResponse<T>> call, BiConsumer<T, String> success, Consumer<String> fail) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only the exact OK code counts as success. Any other code goes to fail with
                    // the server's msg, even when data is present.
                    if (response.getCode() == BaseResponse.OK) {
                        success.accept(response.getData(), response.getMsg());
                    } else {
                        fail.accept(response.getMsg());
                    }
                }, error -> fail.accept("网络连接失败，请稍后重试"));
    }

    /**
     * Default failure handling for calls without their own Fail callback. Within this class, only
     * this path dismisses the progress dialog.
     */
    private <T> void request(Observable<BaseResponse<T>> call, BiConsumer<T, String> success) {
        request(call, success, msg -> {
            view.dismissProgressDialog();
            view.showToast(msg);
        });
    }

    public void checkNewVersion(NewVersionParam param) {
        // The version check's own failure callback takes no message and neither dismisses the
        // dialog nor toasts.
        request(api.checkNewVersion(param), (data, msg) -> view.checkNewVersionSuccess(data), msg -> view.checkNewVersionFail());
    }

    public void getAboutInfo(int type) {
        request(api.getAboutInfo(type), (data, msg) -> view.getAboutInfoSuccess(data));
    }

    public void login(String phone, String password) {
        request(api.login(phone, password), (data, msg) -> view.loginSuccess(data));
    }

    public void getMainCourseList(String token) {
        request(api.getMainCourseList(token), (data, msg) -> view.getMainCourseListSuccess(data));
    }

    public void getCatalogList(String token, CancelCollectParam param) {
        // The server msg reaches the view on success as well as on failure.
        request(api.getCatalogList(token, param), (data, msg) -> view.getCatalogListSuccess(data, msg), msg -> view.getCatalogListFailed(msg));
    }

    public void getPublicCourse(String token, PublicCourseParam param) {
        request(api.getPublicCourse(token, param), (data, msg) -> view.getPublicCourseSuccess(data));
    }

    public void addCollect(String token, CollectParam param) {
        // Both collect calls pass only msg to the view; the response data is dropped.
        request(api.addCollect(token, param), (data, msg) -> view.addCollectSuccess(msg), msg -> view.addCollectFail(msg));
    }

    public void deleteSingleCollect(String token, CollectDelSingleParam param) {
        request(api.deleteSingleCollect(token, param), (data, msg) -> view.deleteCollectSuccess(msg), msg -> view.deleteCollectFailed(msg));
    }

    public void activiteCourse(String token, ActivateCodeParam param) {
        request(api.activiteCourse(token, param), (data, msg) -> view.activiteCourseSuccess(data));
    }

    public void addPlayRecord(String token, CoursePlayRecordParam param) {
        request(api.addPlayRecord(token, param), (data, msg) -> view.addPlayRecordSuccess(msg));
    }

    public void getMemberrecord(String token) {
        request(api.getMemberrecord(token), (data, msg) -> view.getMemberrecordSuccess(data));
    }

    public void getStudentRecord(String token, String phone) {
        // Reports through getMemberrecordSuccess, so a screen cannot tell this answer from
        // getMemberrecord's by the callback alone.
        request(api.getStudentRecord(token, phone), (data, msg) -> view.getMemberrecordSuccess(data));
    }

    public void getMyCourseRecordList(String token) {
        request(api.getMyCourseRecordList(token), (data, msg) -> view.getMyCourseListSuccess(data), msg -> view.getMyCourseListFail(msg));
    }

    public void getTeacherList(String token) {
        request(api.getTeacherList(token), (data, msg) -> view.getTeacherListSuccess(data));
    }

    public void addTeacherRecord(String token, String teacherId) {
        // Reports through the generic requestSuccess with the server msg.
        request(api.addTeacherRecord(token, teacherId), (data, msg) -> view.requestSuccess(msg));
    }
}
