/*
 * Base for fragments. onAttach injects and attaches the presenter, and the dialog and toast calls
 * are passed on to the host screen, so a fragment shares its host's progress dialog.
 */
package com.evnotro.yqzyapp.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.evnotro.yqzyapp.BaseApplication;
import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.mvp.BasicRequestPresenter;
import com.evnotro.yqzyapp.mvp.BasicRequestView;

import javax.inject.Inject;

/**
 * Base of the app's fragments: its own presenter, and the host screen's progress dialog and
 * toasts.
 */
public abstract class BaseImplFragment extends Fragment implements BasicRequestView {
    @Inject
    protected BasicRequestPresenter mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injected in onAttach, before onCreateView, so mPresenter is ready for any request the
        // fragment makes.
        BaseApplication.getInstance().getActivityComponent().inject(this);
        mPresenter.attachView(this);
    }

    public abstract int getLayoutId();

    /**
     * The host must be a BaseImplActivity and the fragment must be attached, or the cast or
     * requireActivity throws.
     */
    public void showProgressDialog() {
        ((BaseImplActivity) requireActivity()).showMsgProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        ((BaseImplActivity) requireActivity()).dismissProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        ((BaseImplActivity) requireActivity()).showToast(msg);
    }
}
