/*
 * Loads the agreement text from the server and renders it as HTML in a WebView.
 */
package com.evnotro.yqzyapp.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.mvp.AboutInfoBean;

/**
 * Shows the user agreement ("aggrement_type" 1) or the privacy policy (2) that the server holds.
 */
public class AboutActivity extends BaseImplActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        webview = findViewById(R.id.webview);
        // The dialog stays up until getAboutInfoSuccess closes it.
        showMsgProgressDialog();
        // With no extra the user agreement (1) is asked for.
        mPresenter.getAboutInfo(getIntent().getIntExtra("aggrement_type", 1));
    }

    @Override
    public void getAboutInfoSuccess(AboutInfoBean data) {
        dismissProgressDialog();
        // A null answer still closes the dialog but leaves the page blank.
        if (data != null) {
            SplashActivity.setWebDetail(webview, data.getContent());
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }
}
