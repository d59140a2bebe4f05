/*
 * Covers the launch path from SplashActivity through the privacy dialog and the version check to
 * LoginActivity or MainActivity, then login and the main screen's links. The privacy choice is
 * kept in Utility's first-privacy flag, and agreedSplash() sets it beforehand so the splash goes
 * straight to the version check. Tests move time with advance() and run pending work with idle(),
 * and learn where the app went through started(), which takes the next intent off Robolectric's
 * queue so each call sees a new one. One test edits the backend's version data in place and then
 * stops the backend.
 */
package com.evnotro.yqzyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.TestBase;
import com.evnotro.yqzyapp.fragment.RecodePractiseFragment;
import com.evnotro.yqzyapp.utils.ToolsUtil;
import com.evnotro.yqzyapp.utils.Utility;
import com.google.gson.JsonObject;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class SplashLoginMainTest extends TestBase {

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, which lets a test assert that the splash has not moved on
        // yet.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private SplashActivity agreedSplash() {
        Utility.setFirstPrivacy(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    @Test
    public void privacyDialogAgreeStartsUmengAndVersionCheckAndIsRemembered() throws Exception {
        // UMConfigure's static channel field is nulled by reflection before the splash is built,
        // and the test then expects isInit() to be false until agree is tapped.
        Field channel = UMConfigure.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no stored choice the privacy dialog is already showing after setup, before any
        // idle().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(UMConfigure.isInit());

        dialog.findViewById(R.id.tv_agree).performClick();
        idle();
        assertTrue(UMConfigure.isInit());
        assertTrue(Utility.getFirstPrivacy(splash));
        // No user is stored, so three seconds on the splash lead to LoginActivity.
        advance(3);
        assertEquals(LoginActivity.class.getName(), started(splash));

        // A second launch after agreeing: the newest dialog is expected to lack tv_agree, so the
        // privacy dialog is not shown again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
    }

    @Test
    public void privacyDialogDisagreeClosesAndLinksOpenTheTwoTexts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_aggrement_content);
        Spanned text = (Spanned) content.getText();
        String[] links = {"《用户协议》", "《隐私政策》"};
        // The clickable spans are expected in order, user agreement then privacy policy, and span
        // n opens AboutActivity with aggrement_type n.
        for (int type = 1; type <= 2; type++) {
            ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[type - 1];
            assertEquals(links[type - 1], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(content);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("aggrement_type", 0));
        }
        // Disagreeing finishes the splash and leaves the flag false.
        dialog.findViewById(R.id.tv_no_agree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(Utility.getFirstPrivacy(splash));
    }

    @Test
    public void aboutShowsTheServersTextDecoded() {
        // Type 2 makes the backend's about/info return the text stored under key 2 of its about
        // data; an unknown type is refused with 404.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("aggrement_type", 2);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        idle();
        WebView webview = about.findViewById(R.id.webview);
        // The page reaches the WebView through loadDataWithBaseURL, so the shadow's last such call
        // holds the HTML.
        assertTrue(shadowOf(webview).getLastLoadDataWithBaseURL().data.contains("<h3>隐私政策</h3>"));
    }

    @Test
    public void noUpdateGoesToMainAfterThreeSecondsForAStoredUser() throws Exception {
        signIn("13800000001");
        SplashActivity splash = agreedSplash();
        // The move to MainActivity waits the full three seconds: nothing at two, Main at three.
        advance(2);
        assertNull(started(splash));
        advance(1);
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // The launcher on top of the running task: the second splash only closes.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A splash started by the launcher intent while it is not the task root finishes without
        // starting anything, even after three seconds.
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class, launcher);
        shadowOf(second.get()).setIsTaskRoot(false);
        splash = second.setup().get();
        idle();
        advance(3);
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
    }

    @Test
    public void updateDialogOpensTheLinkOrCancelsByStatusAndAFailedCheckGoesOn() {
        // version is the live object inside the backend's data, so every change here holds for
        // each later check in this test.
        JsonObject version = server.data.getAsJsonObject("version");
        // The backend returns this object only when its dotted numbers compare higher, part by
        // part, than the version the app sends, which brings up the update dialog.
        version.addProperty("version", "1.0.1");
        SplashActivity splash = agreedSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the version's link as an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(version.get("link").getAsString(), view.getDataString());

        // Cancelling an optional update lets the splash go on to LoginActivity after three
        // seconds.
        splash = agreedSplash();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        advance(3);
        assertEquals(LoginActivity.class.getName(), started(splash));

        // With status 1 the update is forced: the negative button reads 退出 and closes the splash
        // instead of going on.
        version.addProperty("status", 1);
        splash = agreedSplash();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());

        // With the backend stopped the check fails, and the splash still goes on to LoginActivity.
        server.stop();
        splash = agreedSplash();
        advance(3);
        assertEquals(LoginActivity.class.getName(), started(splash));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresTheMember() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.edit_login_phone);
        EditText password = login.findViewById(R.id.edit_login_password);
        phone.setText("13800000001");
        // A missing password is refused on the spot with a toast.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号和密码", toast());

        password.setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        idle();
        // A wrong password gets the backend's 401 message as a toast, and no token is stored.
        assertEquals("手机号或密码错误", toast());
        assertNull(ToolsUtil.getInstance().getMembertoken());

        password.setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        idle();
        // The right password stores the member's id, nickname and a non-empty token, then opens
        // MainActivity.
        assertEquals("1001", ToolsUtil.getInstance().getUserBean(login).getUserid());
        assertEquals("李明", ToolsUtil.getInstance().getUserBean(login).getNickname());
        assertTrue(ToolsUtil.getInstance().getMembertoken().length() > 0);
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void mainListsTheCoursesAndOpensCoursePlayTeachersAndRecord() throws Exception {
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_record) instanceof RecodePractiseFragment);

        // Row 1 is course c2; it is not activated and nothing was played, so the intent carries
        // isActive false and c2r1, the first chapter, which the backend gives when no chapter has
        // been played.
        clickRow(main.findViewById(R.id.rv_main_course), 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isMain", false));
        assertEquals("c2", intent.getStringExtra("courseID"));
        assertEquals("经络与腧穴", intent.getStringExtra("courseName"));
        assertFalse(intent.getBooleanExtra("isActive", true));
        assertEquals("c2r1", intent.getStringExtra("course_resourse_id"));

        main.findViewById(R.id.tv_main_teachers).performClick();
        assertEquals(TeachersActivity.class.getName(), started(main));
        main.findViewById(R.id.tv_main_learn_record).performClick();
        assertEquals(LearnRecordActivity.class.getName(), started(main));
    }
}
