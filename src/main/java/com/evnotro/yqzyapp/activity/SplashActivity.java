/*
 * Launch screen that controls entry to the app. On first run it shows a privacy consent dialog;
 * once consent is stored, it starts analytics and asks the presenter whether a new version exists.
 * The presenter answers through checkNewVersionSuccess or checkNewVersionFail, which either show
 * an update dialog or start a three-second timer. The timer opens the main screen for a stored
 * user with an id and the login screen otherwise. The liveness action list held by BaseApplication
 * is reset each time this screen is created, and a static helper unescapes HTML and loads it into
 * a WebView with images and videos scaled to full width.
 */
package com.evnotro.yqzyapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.evnotro.yqzyapp.BaseApplication;
import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.listener.OnDialogClickListener;
import com.evnotro.yqzyapp.model.UserBean;
import com.evnotro.yqzyapp.mvp.AboutInfoBean;
import com.evnotro.yqzyapp.mvp.NewVersionBean;
import com.evnotro.yqzyapp.mvp.NewVersionParam;
import com.evnotro.yqzyapp.utils.Constant;
import com.evnotro.yqzyapp.utils.ToolsUtil;
import com.evnotro.yqzyapp.utils.Utility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SplashActivity extends BaseImplActivity {
    private WebView webview;
    private Disposable disposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher's MAIN intent reaches an instance that is not the root of its task,
        // the task is already running, so this instance finishes at once instead of repeating the
        // startup flow.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_splash);
        addActionLive();
        initData();
    }

    private void installVersionUpdate() {
        this.showMsgProgressDialog();
        // The answer arrives later through checkNewVersionSuccess or checkNewVersionFail, and both
        // dismiss the progress dialog shown here.
        mPresenter.checkNewVersion(new NewVersionParam("1.0", "android"));
    }

    /**
     * 检查新版本更新
     */
    @Override
    public void checkNewVersionSuccess(NewVersionBean data) {
        this.dismissProgressDialog();
        // A null answer or an empty link counts as no update, so startup goes on to the timer.
        if (data == null || TextUtils.isEmpty(data.getLink())) {
            startCountDown();
        } else {
            update(data);
        }
    }


    private void update(NewVersionBean data) {
        if (data != null && !TextUtils.isEmpty(data.getLink())) {
            String negative = "取消";
            // Status 1 makes the negative button an exit button, and cancelling then closes this
            // screen instead of continuing startup.
            if (data.getStatus() == 1) {
                negative = "退出";
            }
            confirmUpdateDialog(data.getLink(), "检测到新版本，是否更新", "确定", negative, new OnDialogClickListener() {
                // Confirming takes no action in this class; the link itself is handed to
                // confirmUpdateDialog.
                @Override
                public void onDialogClick() {

                }

                @Override
                public void onDialogCancel() {
                    if (data.getStatus() == 1) {
                        SplashActivity.this.finish();
                    } else {
                        startCountDown();
                    }
                }
            });
        } else {
            startCountDown();
        }
    }

    @Override
    public void checkNewVersionFail() {
        // A failed check does not block startup; it goes to the same timer as the no-update case.
        this.dismissProgressDialog();
        startCountDown();
    }

    private void startCountDown() {

        // The first tick comes after 3 seconds, and the 100000-second period leaves time for only
        // that tick to act. The tick opens the next screen and finishes this activity, after which
        // onDestroy disposes the subscription.
        disposable = Observable.interval(3, 100000, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())//执行在IO线程，即发射事件的在io线程
                .observeOn(AndroidSchedulers.mainThread())//观察者回调（结果）在主线程
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A stored user with a non-empty id goes to MainActivity; a null user or
                        // an empty id goes to LoginActivity.
                        UserBean userBean = ToolsUtil.getInstance().getUserBean(SplashActivity.this);
                        if (userBean != null && !TextUtils.isEmpty(userBean.getUserid())) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            SplashActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            SplashActivity.this.startActivity(intent);
                        }
                        finish();
                    }
                });
    }


    /**
     * 默认活体的动作数组和顺序
     */
    private void addActionLive() {
        // The list is static and shared, so it is cleared before the three actions are added;
        // otherwise it would gain duplicates each time this screen is created. The insertion order
        // (eye, then mouth, then head turned right) is the order kept.
        BaseApplication.livenessList.clear();
        BaseApplication.livenessList.add(LivenessTypeEnum.Eye);
        BaseApplication.livenessList.add(LivenessTypeEnum.Mouth);
        BaseApplication.livenessList.add(LivenessTypeEnum.HeadRight);
    }

    private void stopCountDown() {
        // Setting the field to null after dispose makes a repeated call do nothing.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void checkChannelVersionSuccess() {
        this.dismissProgressDialog();
        // Both channel callbacks only record the outcome in a static flag, true on success and
        // false on failure.
        Constant.CHANNEL_SERVER_WITHOUT_CAMERA = true;
    }

    @Override
    public void checkChannelVersionFail() {
        this.dismissProgressDialog();
        Constant.CHANNEL_SERVER_WITHOUT_CAMERA = false;
    }

    private void initData() {
        // Until the consent flag is stored, analytics is not started and the version check waits
        // for the user to press agree in the dialog.
        if (!Utility.getFirstPrivacy(this)) {
            showProtectDialog();
        } else {
            //友盟正式初始化 用于统计数据
            BaseApplication.getInstance().initUmeng();
            installVersionUpdate();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
    }

    /**
     * 展示隐私 用户协议弹框
     */
    private void showProtectDialog() {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View protectView = getLayoutInflater().inflate(R.layout.dialog_protected, null);
        dialog.setContentView(protectView);
        TextView tv_aggrement_content = protectView.findViewById(R.id.tv_aggrement_content);
        initAgreementContent(tv_aggrement_content);
        TextView tv_agree = protectView.findViewById(R.id.tv_agree);
        TextView tv_no_agree = protectView.findViewById(R.id.tv_no_agree);
        // Agreeing stores the flag and repeats the consented path of initData, so later launches
        // skip the dialog.
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().initUmeng();
                Utility.setFirstPrivacy(SplashActivity.this, true);
                installVersionUpdate();
                dialog.dismiss();
            }
        });
        // Declining closes the screen without storing anything, so the dialog appears again at the
        // next launch.
        tv_no_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Because the dialog is not cancelable, back or an outside touch cannot dismiss it without
        // a choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 用户协议和隐私政策内容相关
     */
    private void initAgreementContent(TextView tv_aggrement_content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        final String appName = getString(R.string.app_name);
        // The clickable spans below use fixed character offsets into this text, and the app name
        // is inserted before them, so editing the wording or the app name shifts which characters
        // become links.
        String content = "感谢您信任并使用" + appName + "的产品和服务。我们依据最新的法律法规、监管政策要求，制定了独立的《用户协议》和《隐私政策》。请您仔细阅读并充分理解相关条款。   你点击“同意”，即表示您已同意上述协议条款，" + appName + "将尽全力保障您的权益并继续为您提供优质的产品和服务。";
        ssb.append(content);
        // Both link spans draw in blue without an underline and open AboutActivity, passing
        // aggrement_type 1 for the user agreement and 2 for the privacy policy.
        ClickableSpan user = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TextView textView = (TextView) widget;
                // A transparent highlight keeps the tapped link from flashing the default
                // selection color.
                textView.setHighlightColor(getResources().getColor(R.color.transparent));
                Intent intent = new Intent(SplashActivity.this, AboutActivity.class);
                intent.putExtra("aggrement_type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#509AFF"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 隐私保护协议
                TextView textView = (TextView) widget;
                textView.setHighlightColor(getResources().getColor(R.color.transparent));
                Intent intent = new Intent(SplashActivity.this, AboutActivity.class);
                intent.putExtra("aggrement_type", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#509AFF"));
                ds.setUnderlineText(false);
            }
        };
        // 固定位置的《用户协议》和《隐私政策》
        ssb.setSpan(user, 45, 51, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacy, 52, 58, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv_aggrement_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_aggrement_content.setText(ssb);

    }

    @Override
    public void getAboutInfoSuccess(AboutInfoBean data) {
    }

    /**
     * The detail string is first unescaped by detectHtml; if an escaped "&lt;" still remains,
     * Html.fromHtml decodes one more level before Jsoup parses the result.
     */
    static void setWebDetail(WebView webview, String detail) {
        String json = detectHtml(detail);
        Document doc = null;
        if (json.contains("&lt;")) {
            json = Html.fromHtml(json).toString();
            doc = Jsoup.parse(json);
        } else {
            doc = Jsoup.parse(json);
        }
        Elements element = doc.getElementsByTag("img");
        Elements element_v = doc.getElementsByTag("video");
        // Each img and video element gets width 100% and height auto, both as attributes and as
        // inline style, so media fits the WebView width while keeping its aspect ratio.
        if (element.size() != 0) {
            for (Element src : element) {
                src.attr("width", "100%");
                src.attr("height", "auto");
                src.attr("style", "width:100%;height:auto");
            }
        }
        if (element_v.size() != 0) {
            for (Element src : element_v) {
                src.attr("width", "100%");
                src.attr("height", "auto");
                src.attr("style", "width:100%;height:auto");
            }
        }
        String htmlStyle = doc.toString();
        // The cleaned document is loaded as UTF-8 HTML with a null base URL.
        webview.loadDataWithBaseURL(null, htmlStyle, "text/html", "utf-8", null);
    }

    /**
     * Replaces a fixed set of entities with plain characters, each in one pass over the string:
     * amp, lt, #39, gt and nbsp; any other entity is left as it is.
     */
    private static String detectHtml(String json) {
        // "&amp;" is decoded first, so a double-escaped "&amp;lt;" ends up as "<".
        if (json.contains("&amp;")) {
            json = json.replace("&amp;", "&");
        }
        if (json.contains("&lt;")) {
            json = json.replace("&lt;", "<");
        }
        if (json.contains("&#39;")) {
            json = json.replace("&#39;", "'");
        }
        if (json.contains("&gt;")) {
            json = json.replace("&gt;", ">");
        }
        if (json.contains("&nbsp;")) {
            json = json.replace("&nbsp;", " ");
        }
        if (json.contains("&amp;nbsp;")) {
            json = json.replace("&amp;nbsp;", " ");
        }
        return json;
    }

}
