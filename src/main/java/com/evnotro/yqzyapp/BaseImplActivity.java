/*
 * Base screen for the app: onCreate injects the shared presenter through the application's Dagger
 * component and attaches this screen as the presenter's view, so subclasses can call mPresenter
 * right after super.onCreate. Subclasses show the progress dialog before a request and close it in
 * their success callbacks. Toasts, confirm dialogs and the token check are plain helpers that any
 * screen can call. onDestroy closes any open progress dialog.
 */
package com.evnotro.yqzyapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evnotro.yqzyapp.di.ActivityComponent;
import com.evnotro.yqzyapp.listener.OnDialogClickListener;
import com.evnotro.yqzyapp.mvp.BasicRequestPresenter;
import com.evnotro.yqzyapp.mvp.BasicRequestView;
import com.evnotro.yqzyapp.utils.ToolsUtil;

import javax.inject.Inject;

/**
 * Base of the app's screens: injects the presenter and attaches this screen as its view, and holds
 * the progress dialog, toasts and the confirm dialogs.
 */
public abstract class BaseImplActivity extends AppCompatActivity implements BasicRequestView {
    /**
     * Set to this in onCreate, so lambdas and subclasses can refer to the screen as an Activity.
     */
    protected Activity activity;
    /**
     * Null until initInject runs; Dagger fills it from ActivityComponent.
     */
    @Inject
    protected BasicRequestPresenter mPresenter;
    /**
     * Created on the first showMsgProgressDialog and reused afterwards, so repeated calls never
     * stack dialogs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Injection must come before initPresenter, because attachView is called on mPresenter and
        // it is null until injected.
        initInject();
        initPresenter();
    }

    protected void initInject() {
        getActivityComponent().inject(this);
    }

    protected void initPresenter() {
        mPresenter.attachView(this);
    }

    protected ActivityComponent getActivityComponent() {
        // Relies on BaseApplication.onCreate having already set the instance and built the
        // component.
        return BaseApplication.getInstance().getActivityComponent();
    }

    public abstract int getLayout();

    public void showMsgProgressDialog() {
        // The message is set once when the dialog is built, so every screen shows the same loading
        // text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        // A finishing screen's window may be gone, so the dialog is not shown then; a later
        // dismiss still works because it checks isShowing.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden, so success callbacks
        // may call it freely.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        showToast(msg, Gravity.BOTTOM);
    }

    public void showToast(String msg, int gravity) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // BOTTOM is the toast's default place, so gravity is set only for other values; for
        // example, CENTER puts the toast mid-screen.
        if (gravity != Gravity.BOTTOM) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    /**
     * A dialog with the positive button and "取消"; cancelable lets back or an outside tap cancel
     * it too.
     */
    public void confirmNormalDialog(String title, String msg, String positive, boolean cancelable, OnDialogClickListener listener) {
        // Each way of closing reaches the listener: the positive button calls onDialogClick, and
        // the negative button or a cancel calls onDialogCancel.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> listener.onDialogClick())
                .setNegativeButton("取消", (dialog, which) -> listener.onDialogCancel())
                .setOnCancelListener(dialog -> listener.onDialogCancel())
                .show();
    }

    /**
     * The update dialog: the positive button opens the download link.
     */
    public void confirmUpdateDialog(String link, String msg, String positive, String negative, OnDialogClickListener listener) {
        // Not cancelable, so only the two buttons can close it.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> {
                    // The browser or store is started before the listener runs, so onDialogClick
                    // can finish this screen without blocking the link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    listener.onDialogClick();
                })
                .setNegativeButton(negative, (dialog, which) -> listener.onDialogCancel())
                .show();
    }

    public boolean isTokenExist() {
        // TextUtils.isEmpty counts null as empty, so a member who never signed in reads as having
        // no token.
        return !TextUtils.isEmpty(ToolsUtil.getInstance().getMembertoken());
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so no dialog stays tied to the destroyed window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
