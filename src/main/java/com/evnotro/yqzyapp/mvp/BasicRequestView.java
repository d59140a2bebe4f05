/*
 * Every callback except showToast and dismissProgressDialog has an empty default body, so a result
 * that no screen overrides is ignored. The two abstract methods are the only ones the presenter's
 * default failure path calls.
 */
package com.evnotro.yqzyapp.mvp;

import com.evnotro.yqzyapp.model.UserBean;

import java.util.List;

/**
 * The answers of BasicRequestPresenter. A screen overrides the ones it asks for.
 */
public interface BasicRequestView {
    void showToast(String msg);

    /**
     * Called just before showToast on each failure without a dedicated Fail callback, whether or
     * not a dialog is showing.
     */
    void dismissProgressDialog();

    default void checkNewVersionSuccess(NewVersionBean data) {
    }

    default void checkNewVersionFail() {
    }

    default void checkChannelVersionSuccess() {
    }

    default void checkChannelVersionFail() {
    }

    default void getAboutInfoSuccess(AboutInfoBean data) {
    }

    default void loginSuccess(UserBean data) {
    }

    default void getMainCourseListSuccess(List<MainTypeCourseBean> data) {
    }

    /**
     * Unlike most success callbacks here, this one also receives the server msg.
     */
    default void getCatalogListSuccess(CourseCatalogDetail bean, String msg) {
    }

    default void getCatalogListFailed(String msg) {
    }

    default void getPublicCourseSuccess(PublicCourseBean bean) {
    }

    default void addCollectSuccess(String msg) {
    }

    default void addCollectFail(String msg) {
    }

    default void deleteCollectSuccess(String msg) {
    }

    default void deleteCollectFailed(String msg) {
    }

    default void requestSuccess(String msg) {
    }

    default void activiteCourseSuccess(String code) {
    }

    default void addPlayRecordSuccess(String msg) {
    }

    default void getMyCourseListSuccess(List<MyLearnCourseBean> data) {
    }

    default void getMyCourseListFail(String msg) {
    }

    /**
     * Receives the answers of both getMemberrecord and getStudentRecord.
     */
    default void getMemberrecordSuccess(LearnCourseBean data) {
    }

    default void getTeacherListSuccess(List<TeachersBean> data) {
    }
}
