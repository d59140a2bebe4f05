package com.evnotro.yqzyapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.evnotro.yqzyapp.BaseApplication;
import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.adapter.CatalogListItemAdapter;
import com.evnotro.yqzyapp.face.QualityConfig;
import com.evnotro.yqzyapp.face.QualityConfigManager;
import com.evnotro.yqzyapp.face.SharedPreferencesUtil;
import com.evnotro.yqzyapp.listener.OnDialogClickListener;
import com.evnotro.yqzyapp.listener.OnItemSubClick;
import com.evnotro.yqzyapp.mvp.ActivateCodeParam;
import com.evnotro.yqzyapp.mvp.CancelCollectParam;
import com.evnotro.yqzyapp.mvp.CollectDelSingleParam;
import com.evnotro.yqzyapp.mvp.CollectParam;
import com.evnotro.yqzyapp.mvp.CourseCatalogBean;
import com.evnotro.yqzyapp.mvp.CourseCatalogDetail;
import com.evnotro.yqzyapp.mvp.CoursePlayRecordParam;
import com.evnotro.yqzyapp.mvp.PublicCourseBean;
import com.evnotro.yqzyapp.mvp.PublicCourseParam;
import com.evnotro.yqzyapp.utils.Logger;
import com.evnotro.yqzyapp.utils.ToolsUtil;
import com.evnotro.yqzyapp.view.TipsDialog;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerMode;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.listener.VideoPlayListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the presenter, as the PermissionUtils callback, and as the SuperPlayerView
 * callback, which receives fullscreen, return and float events.
 */
public class CoursePlayActivity extends BaseImplActivity implements PermissionUtils.SimpleCallback, SuperPlayerView.OnSuperPlayerViewCallback {

    private final String tag = "CoursePlayActivity";

    private TextView tv_play_catalog_title;
    private TextView tv_play_catalog_sub_title;
    private ImageView img_play_collect;
    private ImageView img_course_play_bg;
    private NestedScrollView nest_view_play;
    private RadioGroup rg_play;
    private ConstraintLayout cs_detail, cs_catalog;
    private RecyclerView rv_main_learn;
    private RadioButton rb_play_course_declare, rb_play_course_catalog;
    private CatalogListItemAdapter catalogListItemAdapter;

    private ImageView img_back_temp;
    /**
     * isActive gates chapter playback, favorites and play records; isMain only selects between the
     * two branches that open the activation dialog.
     */
    private boolean isActive, isMain, isCoupon;
    private String courseID, courseName;
    private String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Request code for the face activity, checked in onActivityResult.
     */
    private final int request_code = 0x133;
    /**
     * One list instance shared with catalogListItemAdapter; it is only cleared and refilled, never
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private List<CourseCatalogBean> catalogList = new ArrayList<>();

    /**
     * Index into catalogList of the chapter in use; -1 means none has been chosen yet.
     */
    private int currentPlayPos = -1;
    /**
     * 10 after switching to fullscreen, 11 after returning to portrait, 0 otherwise; it survives
     * recreation through the bundle.
     */
    private int saveInstanceNum = 0;
    /**
     * Play position restored from the bundle, written into the chapter before playback restarts.
     */
    private int saveInstanceTime = 0;
    /**
     * Set once the screen is closing or being recreated so that a late playEnd does not advance to
     * another chapter.
     */
    private boolean isActDestory = false;
    /**
     * Selected tab: 0 for the description, 1 for the catalog.
     */
    private int currentCheck = 0;
    private CourseCatalogBean currentCatalogBean;
    /**
     * True after a successful face check; saved in the bundle so that recreation does not ask for
     * the check again.
     */
    private boolean isVerifyFace;
    private SeekInnerCla seekInnerCla;
    /**
     * Chapter id from the intent, matched against the catalog on the first load.
     */
    private String initCatalogID;
    /**
     * The catalog's info bean; its sort order goes into each favorite request.
     */
    private CourseCatalogBean recordCatalogBean;
    private long limitTime;
    private SuperPlayerView mSuperPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays, and
        // the keep-screen-on flag stops the screen from sleeping during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_course_play);
        if (savedInstanceState != null) {
            saveInstanceNum = savedInstanceState.getInt("saveInstanceNum", 0);
            // On a restore the default is 0, not -1, so a restored screen counts as having a
            // chapter.
            currentPlayPos = savedInstanceState.getInt("currentPlayPos", 0);
            saveInstanceTime = savedInstanceState.getInt("currentPlayTime", 0);
            isVerifyFace = savedInstanceState.getBoolean("isVerifyFace");
        }
        seekInnerCla = new SeekInnerCla();
        // The order matters: the intent flags must be read before initListener picks the starting
        // tab, and the views from initView must exist before initListener attaches to them.
        getIntentData();
        initView();
        initLicense();
        initListener();
        initData();
    }

    /**
     * course_resourse_id is the chapter to select when the catalog first loads for an activated
     * course.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        isActive = intent.getBooleanExtra("isActive", false);
        isMain = intent.getBooleanExtra("isMain", false);
        isCoupon = intent.getBooleanExtra("isCoupon", false);
        courseID = intent.getStringExtra("courseID");
        courseName = intent.getStringExtra("courseName");
        initCatalogID = intent.getStringExtra("course_resourse_id");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.loge("onSaveInstanceState", "onSaveInstanceState:" + seekInnerCla.currentPlayTime);
        outState.putInt("saveInstanceNum", saveInstanceNum);
        outState.putInt("currentPlayPos", currentPlayPos);
        outState.putInt("currentPlayTime", seekInnerCla.currentPlayTime);
        outState.putBoolean("isVerifyFace", isVerifyFace);
        // A nonzero value means the player was switched to fullscreen (10) or back to portrait
        // (11). When the activity is being torn down for recreation, time is recorded and the
        // player released here because finishAct is never reached on that path. Going to the
        // background keeps the player, which onPause and onResume pause and resume.
        if (saveInstanceNum != 0 && isChangingConfigurations()) {
            isActDestory = true;
            Logger.loge("isActDestory", "onSaveInstanceState==isActDestory was true");
            configurationFinishAct();
        }
    }

    /**
     * Does the same work as finishAct but does not finish the activity, because the system is
     * already recreating it.
     */
    private void configurationFinishAct() {
        if (isActive) {
            addPlayTimeRecord();
        }
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayerMode() != PlayerMode.FLOAT) {
            mSuperPlayerView.resetPlayer();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The catalog is always requested; a course that is not activated also gets the public
     * preview, which plays without a face check.
     */
    protected void initData() {
        showMsgProgressDialog();
        getCurCatalogList();
        if (!isActive) {
            getPublicCourse();
        }
    }

    private void getCurCatalogList() {
        showMsgProgressDialog();
        mPresenter.getCatalogList(ToolsUtil.getInstance().getMembertoken(), new CancelCollectParam(courseID, initCatalogID));
    }

    private void getPublicCourse() {
        showMsgProgressDialog();
        mPresenter.getPublicCourse(ToolsUtil.getInstance().getMembertoken(), new PublicCourseParam(courseID));
    }

    @Override
    public void getCatalogListSuccess(CourseCatalogDetail bean, String msg) {
        // Each arrival replaces the whole chapter list, which includes every chapter's favorite
        // flag and stored watch time.
        super.getCatalogListSuccess(bean, msg);
        dismissProgressDialog();
        if (bean != null) {
            recordCatalogBean = bean.getInfo();
            catalogList.clear();
            catalogList.addAll(bean.getCourselist());
            // The adapter holds this same list, so it is refreshed in place unless currentCheck is
            // 2.
            if (currentCheck != 2) {
                catalogListItemAdapter.notifyDataSetChanged();
            }
            // This runs on the first load for an activated course: the chapter matching
            // course_resourse_id becomes current and its title and favorite icon are shown, but
            // playback waits for the face check. After a restore, currentPlayPos comes from the
            // bundle and is not -1, so this block is skipped.
            if (currentPlayPos == -1 && isActive) {
                for (int i = 0; i < catalogList.size(); i++) {
                    if (initCatalogID.equals(catalogList.get(i).getId())) {
                        currentPlayPos = i;
                        currentCatalogBean = catalogList.get(i);
                        playSuperPlayUI();
                        break;
                    }
                }
                if (currentPlayPos != -1) {
                    judgeCollectState();
                }
            }
            // Rebuilds the player after recreation. 10 means it was fullscreen, so the page
            // content is hidden and the player goes to landscape. The saved position is written
            // into the chapter so that initPlaySuperVideo resumes there; for example, a saved 95
            // of a 600 total starts playback at 95. The flag is reset first so that a later
            // catalog reload does not repeat this.
            if (saveInstanceNum == 10 && isActive) {
                saveInstanceNum = 0;
                nest_view_play.setVisibility(View.GONE);
                mSuperPlayerView.landFullScreen();
                if (catalogList.size() > 0) {
                    Logger.loge("saveInstanceTime-->", "saveInstanceTime:" + saveInstanceTime);
                    catalogList.get(currentPlayPos).setCourse_resource_watch_time(saveInstanceTime);
                    initPlaySuperVideo();
                } else {
                    showToast("视频播放出错了", Gravity.CENTER);
                }
            } else if (saveInstanceNum == 11 && isActive) {
                saveInstanceNum = 0;
                mSuperPlayerView.portFullScreen();
                if (catalogList.size() > 0) {
                    Logger.loge("saveInstanceTime-->", "saveInstanceTime:" + saveInstanceTime);
                    catalogList.get(currentPlayPos).setCourse_resource_watch_time(saveInstanceTime);
                    initPlaySuperVideo();
                } else {
                    showToast("视频播放出错了", Gravity.CENTER);
                }
            }
        } else {
            showToast(msg, Gravity.CENTER);
        }
    }

    @Override
    public void getPublicCourseSuccess(PublicCourseBean bean) {
        super.getPublicCourseSuccess(bean);
        dismissProgressDialog();
        if (bean != null) {
            // Kept in a field; the title shows the course name until a chapter is chosen.
            publicCourseBean = bean;
            tv_play_catalog_title.setText(bean.getCouse_name());
            initPlayPublicVideo(bean);
        }
    }

    @Override
    public void getCatalogListFailed(String msg) {
        super.getCatalogListFailed(msg);
        dismissProgressDialog();
        // A failed catalog load falls back to the description tab. Only a course that is not
        // activated then gets the activation dialog.
        rb_play_course_declare.setChecked(true);
        if (isMain && !isActive) {
            isAlertPayDialog(false);
        } else if (!isMain && !isActive) {
            isAlertPayDialog(true);
        }
    }

    private void judgeCollectState() {
        // Any isfav value other than 0 counts as collected.
        if (catalogList.get(currentPlayPos).getIsfav() == 0) {
            img_play_collect.setImageResource(R.drawable.icon_no_collect);
        } else {
            img_play_collect.setImageResource(R.drawable.icon_collected);
        }
    }

    private PublicCourseBean publicCourseBean;

    private void initListener() {
        // For an activated course with no chapter chosen yet (-1), the else branch runs and
        // neither inner condition matches, so the click does nothing.
        img_play_collect.setOnClickListener(v -> {
            if (isActive && currentPlayPos != -1) {
                if (catalogList.get(currentPlayPos).getIsfav() == 0) {
                    addCollect();
                } else {
                    cancelCollect();
                }
            } else {
                if (isMain && !isActive) {
                    isAlertPayDialog(false);
                } else if (!isMain && !isActive) {
                    isAlertPayDialog(true);
                }
            }
        });
        mSuperPlayerView.setVideoPlayListener(new VideoPlayListener() {
            //视频播放
            @Override
            public void playStart() {
                Logger.loge(tag, "---playStart-----");
            }

            //视频播放进度
            @Override
            public void playProgress(long current, long duration) {
                // The player reports longs, which are stored as ints; these feed the record in
                // addPlayTimeRecord and the finish rate.
                seekInnerCla.setCurrentVideoTotal((int) duration);
                seekInnerCla.setCurrentPlayTime((int) current);
            }

            //播放重新开始
            @Override
            public void onPlayRestart() {
                Logger.loge(tag, "---onPlayRestart-----");
                // Clearing the resume point makes the next record and the next play of this
                // chapter start from zero. The public preview has no chapter.
                if (currentCatalogBean != null) {
                    currentCatalogBean.setCourse_resource_watch_time(0);
                }
                mSuperPlayerView.setStartTime(0);
            }

            @Override
            public void playEnd() {
                Logger.loge(tag, "---playEnd-----isActDestory:" + isActDestory + "|isActive:" + isActive + "|currentPlayTime:" + seekInnerCla.currentPlayTime);
                // Advances only while the screen stays open, only for an activated course, and
                // only after progress was reported for this play.
                if (!isActDestory && isActive && seekInnerCla.currentPlayTime > 0) {
                    switchToNext();
                }
            }

            @Override
            public void onSeek(int i) {

            }
        });
        // Bolds the checked button and shows the matching panel; currentCheck follows the selected
        // tab.
        rg_play.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < rg_play.getChildCount(); i++) {
                RadioButton view = (RadioButton) rg_play.getChildAt(i);
                if (view.isChecked()) {
                    view.setTypeface(Typeface.DEFAULT_BOLD);//设置字体加粗
                } else {
                    view.setTypeface(Typeface.DEFAULT);//普通字体
                }
            }
            switch (checkedId) {
                case R.id.rb_play_course_declare:
                    currentCheck = 0;
                    cs_detail.setVisibility(View.VISIBLE);
                    cs_catalog.setVisibility(View.GONE);
                    break;
                case R.id.rb_play_course_catalog:
                    currentCheck = 1;
                    cs_detail.setVisibility(View.GONE);
                    cs_catalog.setVisibility(View.VISIBLE);
                    break;
            }
        });
        // performClick checks the button and fires the listener just registered, so activated
        // courses open on the catalog tab and others on the description.
        if (isActive) {
            rg_play.getChildAt(1).performClick();
        } else {
            rg_play.getChildAt(0).performClick();
        }
    }

    /**
     * Records the finished chapter before moving on, then wraps to the first chapter after the
     * last; with 5 chapters, position 4 goes to 0.
     */
    private void switchToNext() {
        currentCatalogBean.setPlaying(false);
        addPlayTimeRecord();
        if (currentPlayPos < catalogList.size() - 1) {
            currentPlayPos++;
        } else {
            currentPlayPos = 0;
        }

        initPlaySuperVideo();
    }

    private void addCollect() {
        showMsgProgressDialog();
        CourseCatalogBean bean = catalogList.get(currentPlayPos);
        // The request uses the chapter at currentPlayPos and the sort order from the catalog's
        // info bean, not from the chapter.
        mPresenter.addCollect(ToolsUtil.getInstance().getMembertoken(), new CollectParam(courseID, bean.getId(), recordCatalogBean.getSort_order(), bean.getName()));
    }

    private void cancelCollect() {
        showMsgProgressDialog();
        CourseCatalogBean bean = catalogList.get(currentPlayPos);
        // The cancel request takes the course id from the chapter bean, not from the intent.
        mPresenter.deleteSingleCollect(ToolsUtil.getInstance().getMembertoken(), new CollectDelSingleParam(bean.getCourse_id(), bean.getId()));
    }

    @Override
    public void addCollectSuccess(String msg) {
        super.addCollectSuccess(msg);
        dismissProgressDialog();
        // Each of the four favorite callbacks sets the icon and flag to the state the server
        // reported: success keeps the change, and failure restores the previous state.
        setViewCollectState(true);
    }

    @Override
    public void addCollectFail(String msg) {
        super.addCollectFail(msg);
        dismissProgressDialog();
        showToast(msg);
        setViewCollectState(false);
    }

    @Override
    public void deleteCollectSuccess(String msg) {
        super.deleteCollectSuccess(msg);
        dismissProgressDialog();
        setViewCollectState(false);
    }

    @Override
    public void deleteCollectFailed(String msg) {
        super.deleteCollectFailed(msg);
        dismissProgressDialog();
        showToast(msg);
        setViewCollectState(true);
    }

    /**
     * Keeps the chapter's isfav and the icon in step, so the icon that judgeCollectState later
     * chooses matches what the server holds.
     */
    private void setViewCollectState(boolean collect) {
        if (collect) {
            catalogList.get(currentPlayPos).setIsfav(1);
            img_play_collect.setImageResource(R.drawable.icon_collected);
        } else {
            catalogList.get(currentPlayPos).setIsfav(0);
            img_play_collect.setImageResource(R.drawable.icon_no_collect);
        }
    }

    @Override
    public void requestSuccess(String msg) {
        super.requestSuccess(msg);
        dismissProgressDialog();
        // A generic success reloads the catalog, so favorite flags and watch times come fresh from
        // the server.
        getCurCatalogList();
    }

    private void resetCurrentPos(int newPos) {
        // Only clears the playing mark and moves the index; currentCatalogBean is replaced later
        // by initPlaySuperVideo.
        if (currentCatalogBean != null) {
            currentCatalogBean.setPlaying(false);
        }
        currentPlayPos = newPos;
    }

    private void isAlertPayDialog(boolean isFree) {
        //提示弹框
        confirmPayDialog();
    }

    /**
     * Builds the activation dialog with the course name; it can be closed by the close icon or by
     * cancelling.
     */
    public void confirmPayDialog() {
        TipsDialog tipsSingleDialog = TipsDialog.createTipsDialog(this, R.layout.inflate_layout_activate_course);
        TextView tv_pop_course_name = tipsSingleDialog.findViewById(R.id.tv_pop_course_name);
        EditText edit_main_learn_state = tipsSingleDialog.findViewById(R.id.edit_main_learn_state);
        EditText edit_main_card_num = tipsSingleDialog.findViewById(R.id.edit_main_card_num);
        EditText edit_main_phone_num = tipsSingleDialog.findViewById(R.id.edit_main_phone_num);
        TextView tv_activate_confirm = tipsSingleDialog.findViewById(R.id.tv_activate_confirm);
        ImageView img_no_pay_close = tipsSingleDialog.findViewById(R.id.img_no_pay_close);
        tv_pop_course_name.setText(courseName);
        tv_activate_confirm.setOnClickListener(v -> {
            // The checks run in order: phone present, phone format, activation code, card number.
            // The first one that fails shows a toast and keeps the dialog open with what was
            // typed.
            String activeCode = edit_main_learn_state.getText().toString().trim();
            String phoneNum = edit_main_phone_num.getText().toString().trim();
            String cardNum = edit_main_card_num.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                showToast("请输入手机号", Gravity.CENTER);
                return;
            }
            if (!RegexUtils.isMobileSimple(phoneNum)) {
                showToast("请输入正确的手机号", Gravity.CENTER);
                return;
            }
            if (TextUtils.isEmpty(activeCode)) {
                showToast("请输入激活码");
                return;
            }
            if (TextUtils.isEmpty(cardNum)) {
                showToast("请输入卡号");
                return;
            }
            // The dialog closes only after every check passes; the presenter then sends the
            // activation request.
            tipsSingleDialog.dismiss();
            mPresenter.activiteCourse(ToolsUtil.getInstance().getMembertoken(), new ActivateCodeParam(activeCode, courseID, cardNum, phoneNum));
        });
        img_no_pay_close.setOnClickListener(v -> {
            tipsSingleDialog.dismiss();
        });
        tipsSingleDialog.setCancelable(true);
        tipsSingleDialog.show();
    }

    @Override
    public void activiteCourseSuccess(String code) {
        dismissProgressDialog();
        showToast("激活成功", Gravity.CENTER);
        // A course that was not activated cannot have a chapter chosen, so currentPlayPos is still
        // -1. The reload therefore selects the intent's chapter in getCatalogListSuccess, without
        // switching tabs.
        isActive = true;
        getCurCatalogList();
    }

    private void playUpdateUI() {
        // The placeholder image and the back icon are hidden once any video starts loading.
        img_course_play_bg.setVisibility(View.GONE);
        img_back_temp.setVisibility(View.GONE);
    }

    private void initPlayPublicVideo(PublicCourseBean bean) {
        playUpdateUI();
        Logger.loge("initPlaySuperVideo---playStart-", "initPlaySuperVideo:" + currentPlayPos);
        SuperPlayerModel model = new SuperPlayerModel();
        try {
            // URLEncoder encodes spaces as "+" in form style, which a path does not read as a
            // space, so they are turned into %20; "intro 1.mp4" becomes "intro%201.mp4".
            model.url = "https://video.media-host.example/" + URLEncoder.encode(bean.getVideo_name(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.loge(tag, "url:" + model.url);
        mSuperPlayerView.playWithModel(model);
    }

    private void initPlaySuperVideo() {
        playUpdateUI();
        Logger.loge("initPlaySuperVideo---playStart-", "initPlaySuperVideo:" + currentPlayPos);
        // Must be set before playSuperPlayUI, which reads currentCatalogBean for the title and the
        // favorite icon.
        currentCatalogBean = catalogList.get(currentPlayPos);
        playSuperPlayUI();
        currentCatalogBean.setPlaying(true);
        catalogListItemAdapter.notifyDataSetChanged();
        SuperPlayerModel model = new SuperPlayerModel();
        try {
            model.url = "https://video.media-host.example/" + URLEncoder.encode(currentCatalogBean.getVideo_name(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.loge(tag, "url:" + model.url);
        // 已看到接近结尾时从头播放，否则从上次观看位置继续
        if (currentCatalogBean.getCourse_resource_watch_time() > 0) {
            // Remaining time decides the start: total 300 and watched 299 leaves 1, so playback
            // restarts at 0 and the stored watch time is cleared; watched 120 leaves 180, so
            // playback resumes at 120.
            int last = currentCatalogBean.getCourse_resource_total_time() - currentCatalogBean.getCourse_resource_watch_time();
            if (last <= 2) {
                mSuperPlayerView.setStartTime(0);
                currentCatalogBean.setCourse_resource_watch_time(0);
            } else {
                mSuperPlayerView.setStartTime(currentCatalogBean.getCourse_resource_watch_time());
            }
        } else {
            mSuperPlayerView.setStartTime(currentCatalogBean.getCourse_resource_watch_time());
        }
        mSuperPlayerView.playWithModel(model);
        currentCatalogBean.setAdd90RecordLock(true);
    }

    private void playSuperPlayUI() {
        // The title is the chapter title and name joined by two spaces; the subtitle is hidden
        // when the brief is empty.
        Logger.loge("当前播放章节", currentPlayPos+"|章节:" + currentCatalogBean.getTitle() + "  " + currentCatalogBean.getName());
        tv_play_catalog_title.setText(currentCatalogBean.getTitle() + "  " + currentCatalogBean.getName());
        if (TextUtils.isEmpty(currentCatalogBean.getResource_brief())) {
            tv_play_catalog_sub_title.setVisibility(View.GONE);
        } else {
            tv_play_catalog_sub_title.setVisibility(View.VISIBLE);
            tv_play_catalog_sub_title.setText(currentCatalogBean.getResource_brief());
        }
        judgeCollectState();
    }

    private void addPlayTimeRecord() {
        // With no chapter chosen there is nothing to record, so a toast is shown and nothing is
        // sent.
        if (currentPlayPos == -1) {
            showToast("元数据错误");
            return;
        }
        if (catalogList.size() <= 0 || currentPlayPos == -1) {
            return;
        }
        CourseCatalogBean bean = catalogList.get(currentPlayPos);
        // The increment is the progress beyond the stored watch time: stored 100 and current 250
        // give 150. If the player is at or behind the stored time, as after a restart from 0, the
        // whole current position counts; stored 300 and current 50 give 50.
        if (bean.getCourse_resource_watch_time() < seekInnerCla.currentPlayTime) {
            seekInnerCla.setCurrentPlayTotal(seekInnerCla.currentPlayTime - bean.getCourse_resource_watch_time());
        } else {
            seekInnerCla.setCurrentPlayTotal(seekInnerCla.currentPlayTime);
        }
        Logger.loge("addRecord:" + seekInnerCla.currentPlayTime, "addRecord:" + seekInnerCla.currentPlayTotal + "|Course_resource_watch_time:" + bean.getCourse_resource_watch_time());
        // A record is sent only when the increment exceeds 30 and a login token exists; shorter
        // views are dropped.
        if (seekInnerCla.currentPlayTotal > 30 && isTokenExist()) {
            // The finish rate is in percent; current 280 of 300 gives 93, and anything over 90
            // marks the chapter complete.
            int finishRate = seekInnerCla.currentPlayTime * 100 / seekInnerCla.currentVideoTotal;
            mPresenter.addPlayRecord(ToolsUtil.getInstance().getMembertoken(), new CoursePlayRecordParam(courseID, bean.getId(), seekInnerCla.currentPlayTotal, finishRate > 90 ? 1 : 0, seekInnerCla.currentPlayTime, seekInnerCla.currentVideoTotal));
        }
    }

    @Override
    public void addPlayRecordSuccess(String msg) {
        // Nothing else is updated, so the stored watch times stay as loaded until the next catalog
        // reload.
        dismissProgressDialog();
    }

    public void startCollect() {
        // BaseApplication.isActionLive chooses the action-based liveness activity over plain
        // detection; both return through onActivityResult with request_code.
        if (BaseApplication.isActionLive) {
            Intent intent = new Intent(CoursePlayActivity.this, FaceLivenessExpActivity.class);
            intent.putExtra("activity_type", 1);
            startActivityForResult(intent, request_code);
        } else {
            Intent intent = new Intent(CoursePlayActivity.this, FaceDetectExpActivity.class);
            intent.putExtra("activity_type", 1);
            startActivityForResult(intent, request_code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.loge("face-result:" + requestCode, "result_code:" + resultCode);
        // 识别成功
        if (requestCode == request_code && resultCode == Activity.RESULT_OK) {
            isVerifyFace = true;
            initPlaySuperVideo();
            return;
        }
        // Each remaining code shows its own retry toast; any other result leaves isVerifyFace
        // false and starts nothing.
        if (requestCode == request_code && resultCode == 273) {
            showToast("获取token失败，请重试", Gravity.CENTER);
            return;
        }
        if (requestCode == request_code && resultCode == 274) {
            showToast("添加人脸失败，请重试", Gravity.CENTER);
            return;
        }
        if (requestCode == request_code && resultCode == 275) {
            showToast("the face submitted is failed，please try again", Gravity.CENTER);
            return;
        }
        if (requestCode == request_code && resultCode == FaceLivenessExpActivity.RESULT_NO_FACE) {
            showToast("未查找到人脸，请重试", Gravity.CENTER);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.loge(tag, "onResume");
        // Only a player that was playing or paused is resumed, and a float window returns to the
        // in-page window.
        if (mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING || mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE) {
            Logger.e("onResume", "onResume state :" + mSuperPlayerView.getPlayerState());
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayerMode() == PlayerMode.FLOAT) {
                mSuperPlayerView.switchPlayMode(PlayerMode.WINDOW);
            }
        }
        // Fullscreen system UI flags are set again on resume so that the bars stay hidden after
        // the app comes back.
        if (mSuperPlayerView.getPlayerMode() == PlayerMode.FULLSCREEN) {
            View decorView = getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.loge(tag, "onPause state :" + mSuperPlayerView.getPlayerState());
        // Float mode is left running while the activity is paused.
        if (mSuperPlayerView.getPlayerMode() != PlayerMode.FLOAT) {
            mSuperPlayerView.onPause();
        }
    }

    private boolean hasPermissions(String[] permissions) {
        boolean bol = true;
        // 大于等于23 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bol = PermissionUtils.isGranted(permissions);
        }
        return bol;
    }

    private void cameraTask() {
        // With the camera allowed the face check starts at once; otherwise a dialog explains the
        // need before the request.
        if (hasPermissions(permissions)) {
            startCollect();
        } else {
            //不成功的操作
            alertPermission();
        }
    }

    //请求权限
    private void requestPermission() {
        // When a rationale should be shown, the message appears before the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showToast("请授予应用相机权限,否则无法进行观看课程", Gravity.CENTER);
        }
        ActivityCompat.requestPermissions(this, permissions, 0x7e);
    }

    @Override
    public void onGranted() { //成功的操作
        startCollect();
    }

    @Override
    public void onDenied() { //不成功的操作
        // No rationale after a denial means the system will not ask again, so the user is sent to
        // the app settings; otherwise the screen closes.
        boolean requestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
        Logger.loge("frament:" + ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]), requestPermission + "onDenied:" + ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]));

        if (!requestPermission) {
            goSetPermission();
        } else {
            finish();
        }
    }

    private void alertPermission() {
        // Confirming asks for the camera permission; cancelling closes the screen, because
        // chapters cannot play without the face check.
        confirmNormalDialog("温馨提示", "您需要开通拍照权限进行人脸识别", "确定", false, new OnDialogClickListener() {
            @Override
            public void onDialogClick() {
                requestPermission();
            }

            @Override
            public void onDialogCancel() {
                finish();
            }
        });
    }

    private void goSetPermission() {
        confirmNormalDialog("温馨提示", "您需要开通拍照权限进行人脸识别", "去开启", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick() {
                // Opens this app's details page in the system settings as a new task and closes
                // the screen, so a return starts the flow again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", CoursePlayActivity.this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDialogCancel() {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not compared; the first result decides for the single camera
        // permission.
        Logger.loge("face_play", "requestCode:" + requestCode + "|permissions:" + (permissions.length > 0 ? permissions[0] : "") + "|grantResults:" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));
        if (grantResults.length > 0) {
            // A denial or an empty result, as when the request is interrupted, closes the screen
            // because playback needs the face check.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCollect();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Holds the player's last position and duration from playProgress, and the increment that
     * addPlayTimeRecord computes and then sends. The outer class reads these fields directly.
     */
    class SeekInnerCla {
        private int currentPlayTime, currentPlayTotal, currentVideoTotal;

        public void setCurrentPlayTime(int currentPlayTime) {
            this.currentPlayTime = currentPlayTime;
        }

        public void setCurrentPlayTotal(int currentPlayTotal) {
            this.currentPlayTotal = currentPlayTotal;
        }

        public void setCurrentVideoTotal(int currentVideoTotal) {
            this.currentVideoTotal = currentVideoTotal;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_course_play;
    }

    @Override
    protected void initPresenter() {
        // Registers this activity as the presenter's view; the presenter requests above depend on
        // it.
        mPresenter.attachView(this);
    }

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    protected void initView() {
        img_back_temp = findViewById(R.id.img_back_temp);
        mSuperPlayerView = findViewById(R.id.sv_videoplayer);
        mSuperPlayerView.setPlayerViewCallback(this);
        img_course_play_bg = findViewById(R.id.img_course_play_bg);
        nest_view_play = findViewById(R.id.nest_view_play);
        tv_play_catalog_title = findViewById(R.id.tv_play_catalog_title);
        tv_play_catalog_sub_title = findViewById(R.id.tv_play_catalog_sub_title);
        rb_play_course_declare = findViewById(R.id.rb_play_course_declare);
        rb_play_course_catalog = findViewById(R.id.rb_play_course_catalog);
        cs_detail = findViewById(R.id.cs_detail);
        cs_catalog = findViewById(R.id.cs_catalog);
        rv_main_learn = findViewById(R.id.rv_main_learn);
        rg_play = findViewById(R.id.rg_play);
        img_play_collect = findViewById(R.id.img_play_collect);

        // The adapter receives catalogList itself together with the click callback below.
        catalogListItemAdapter = new CatalogListItemAdapter(this, catalogList, onItemClickCallback);
        rv_main_learn.setAdapter(catalogListItemAdapter);
        mSuperPlayerView.setKeepScreenOn(true);
    }

    private OnItemSubClick onItemClickCallback = new OnItemSubClick() {
        @Override
        public void onItemClick(int currentPos) {
            // Both branches for a course that is not activated only show the activation dialog, so
            // nothing plays.
            if (isMain && !isActive) {
                isAlertPayDialog(false);
                return;
            } else if (!isMain && !isActive) {
                isAlertPayDialog(false);
                return;
            } else {
                // Before the first face check, the tapped position is stored and the permission
                // and face flow starts; playback begins later in onActivityResult.
                if (!isVerifyFace) {
                    resetCurrentPos(currentPos);
                    cameraTask();
                } else {
                    Logger.loge("log old time", "isVerifyFace==============");
                    // Once verified, the previous chapter's progress is recorded first. A chapter
                    // must already be current, so with -1 the tap only shows an error toast.
                    if (currentCatalogBean != null) {
                        addPlayTimeRecord();
                    }
                    if (currentPlayPos == -1) {
                        showToast("获取数据出错");
                        return;
                    }
                    resetCurrentPos(currentPos);
                    initPlaySuperVideo();
                }
            }
        }

        @Override
        public void onItemClick(Object object, int position) {
            if (isActive) {
                CourseCatalogBean bean = catalogList.get(position);
                if (bean.getIsfav() == 0) {
                    addCollect();
                } else {
                    cancelCollect();
                }
            } else {
                if (isMain && !isActive) {
                    isAlertPayDialog(false);
                } else if (!isMain && !isActive) {
                    isAlertPayDialog(true);
                }
            }
        }
    };

    private void initLicense() {
        // The face SDK is initialized only when a quality config could be loaded; the result
        // callbacks only log, on the UI thread.
        if (!setFaceConfig()) {
            return;
        }
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("play_face", "初始化成功");
                    }
                });
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("play_face", "初始化失败 = " + errCode + " " + errMsg);
                    }
                });
            }
        });
    }

    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
        // -1 means no level was saved, so the application default is used.
        int quality_save = (int) preferencesUtil.getSharedPreference("quality_save", -1);
        int qualityLevel;
        if (quality_save == -1) {
            qualityLevel = BaseApplication.qualityLevel;
        } else {
            qualityLevel = quality_save;
        }
        QualityConfigManager.getInstance().readQualityFile(getApplicationContext(), qualityLevel);
        QualityConfig qualityConfig = QualityConfigManager.getInstance().getConfig();
        // With no quality file loaded the SDK config is left unchanged, and initLicense skips
        // initialization.
        if (qualityConfig == null) {
            return false;
        }
        // 设置模糊度阈值
        config.setBlurnessValue(qualityConfig.getBlur());
        // 设置最小光照阈值
        config.setBrightnessValue(qualityConfig.getMinIllum());
        // 设置最大光照阈值
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        // 设置左眼遮挡阈值
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
        // 设置右眼遮挡阈值
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
        // 设置鼻子遮挡阈值
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
        // 设置嘴巴遮挡阈值
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
        // 设置左脸颊遮挡阈值
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
        // 设置右脸颊遮挡阈值
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
        // 设置下颚遮挡阈值
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
        // 设置人脸姿态角阈值
        config.setHeadPitchValue(qualityConfig.getPitch());
        config.setHeadYawValue(qualityConfig.getYaw());
        config.setHeadRollValue(qualityConfig.getRoll());
        // 设置可检测的最小人脸阈值
        config.setMinFaceSize(200);
        // 设置可检测到人脸的阈值
        config.setNotFaceValue(0.6f);
        // 设置闭眼阈值
        config.setEyeClosedValue(0.7f);
        // 设置图片缓存数量
        config.setCacheImageNum(3);
        // 设置活体动作
        config.setLivenessTypeList(BaseApplication.livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(BaseApplication.isLivenessRandom);
        // 设置开启提示音
        config.setSound(BaseApplication.isOpenSound);
        // 原图缩放系数
        config.setScale(1.0f);
        // 抠图高度和宽度
        config.setCropHeight(640);
        config.setCropWidth(480);
        // 抠图人脸框与背景比例
        config.setEnlargeRatio(1.5f);
        // 检测超时
        config.setTimeDetectModule(15000L);
        // 人脸过远比例
        config.setFaceFarRatio(0.4f);
        // 人脸过近比例
        config.setFaceClosedRatio(1.0f);
        // 活体检测安全等级
        config.setSecType(0);
        // The adjusted config is written back to the shared FaceSDKManager instance.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    @Override
    public void onStartFullScreenPlay() {
        landscapeScreen();
    }

    @Override
    public void onStopFullScreenPlay() {
        portraitScreen();
    }

    @Override
    public void onClickFloatCloseBtn() {
    }

    @Override
    public void onClickSmallReturnBtn() {
        finishAct();
    }

    @Override
    public void onStartFloatWindowPlay() {
    }

    private void landscapeScreen() {
        // Fullscreen hides the page content below the player and the status bar.
        saveInstanceNum = 10;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nest_view_play.setVisibility(View.GONE);
    }

    private void portraitScreen() {
        // Returning to portrait restores the status bar style and the page content.
        saveInstanceNum = 11;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initStatusBar();
        nest_view_play.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that play time is recorded and the player released before
        // the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAct();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishAct() {
        if (isActive) {
            addPlayTimeRecord();
        }
        // Set before release so that a playEnd raised while the player is torn down does not call
        // switchToNext.
        isActDestory = true;
        Logger.loge("CoursePlayActivityonDestroy", "onDestroy and isActDestory was true");
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayerMode() != PlayerMode.FLOAT) {
            Logger.loge("CoursePlayActivityonDestroy----", "FLOAT");
            mSuperPlayerView.resetPlayer();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finish();
    }

    private void initStatusBar() {
        // Applies dark status bar icons, which are needed again after leaving fullscreen.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }
}
