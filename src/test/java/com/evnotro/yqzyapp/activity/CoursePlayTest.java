/*
 * Drives the course playback screen under Robolectric against the test server. Each test signs in
 * one member and seeds the server's activations, favourites or watch times, then opens the screen
 * through open. It then acts through taps, looper time and activity results, and checks both the
 * screen and the server's records. Playback advances only through watch, which moves the main
 * looper's clock, so video positions follow it second for second.
 */
package com.evnotro.yqzyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.yqzyapp.BaseApplication;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.TestBase;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class CoursePlayTest extends TestBase {
    private ActivityController<CoursePlayActivity> controller;
    private CoursePlayActivity play;

    @Before
    public void member() throws Exception {
        // Stores this member as the signed-in user before any screen is opened.
        signIn("13800000001");
        // Every video at its address is 600 s long and ready at once; any other address fails.
        for (String video : new String[]{"c1_preview.mp4", "c1r1.mp4", "c1r2.mp4", "c1r3.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.media-host.example/" + video), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
    }

    /**
     * chapter is the resource the screen starts on, and active is passed as isActive. setup runs
     * create, start and resume, and idle then lets the queued server answers reach the screen.
     */
    private void open(String chapter, boolean active) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("isMain", true).putExtra("courseID", "c1").putExtra("courseName", "中医基础理论")
                .putExtra("isActive", active).putExtra("course_resourse_id", chapter);
        controller = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
        play = controller.get();
        idle();
    }

    private String title() {
        return ((TextView) play.findViewById(R.id.tv_play_catalog_title)).getText().toString();
    }

    private SuperPlayerView player() {
        return play.findViewById(R.id.sv_videoplayer);
    }

    private void watch(int seconds) {
        // Advances the main looper's clock and runs every task due in that span; this is how
        // playback progress and chapter ends happen in these tests.
        shadowOf(play.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private RecyclerView chapters() {
        return play.findViewById(R.id.rv_main_learn);
    }

    /** Taps a chapter with the camera granted and hands the face screen's answer back. */
    private Intent tapChapter(int position, int faceResult) {
        // Granting the camera first keeps the tap from raising the permission dialog, so the next
        // started activity is the face screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickRow(chapters(), position);
        Intent face = shadowOf(play).getNextStartedActivity();
        // Delivers faceResult as if the face screen had finished, without running that screen.
        shadowOf(play).receiveResult(face, faceResult, null);
        idle();
        return face;
    }

    private void back() {
        // Calls onKeyDown directly, so only the activity's own back handling runs.
        play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Only direct Button children of the player are searched, and every child with that text is
     * clicked.
     */
    private void playerButton(String text) {
        ViewGroup player = player();
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof Button && text.equals(((Button) player.getChildAt(i)).getText().toString())) {
                player.getChildAt(i).performClick();
            }
        }
        idle();
    }

    @Test
    public void notActivatedCourseShowsTheDescriptionTheActivationDialogAndThePreview() {
        // Opened inactive, the screen selects the description tab, shows the activation dialog
        // with the course name, and plays the preview under the course title.
        open("c1r1", false);
        assertTrue(((android.widget.RadioButton) play.findViewById(R.id.rb_play_course_declare)).isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("中医基础理论", ((TextView) dialog.findViewById(R.id.tv_pop_course_name)).getText().toString());
        assertEquals("中医基础理论", title());
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player().getPlayerState());
        assertEquals(View.GONE, play.findViewById(R.id.img_course_play_bg).getVisibility());
        // 601 s passes the end of the 600 s preview, so only the replay button ('重播') brings the
        // player back to PLAYING.
        watch(601);
        playerButton("重播");
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player().getPlayerState());
    }

    @Test
    public void activationChecksTheFieldsInOrderThenActivatesWithAnIssuedPairOnly() {
        open("c1r2", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.tv_activate_confirm);
        // Each step fills one field and expects the matching prompt while the dialog stays open:
        // empty phone, a 5-digit phone, a valid phone with no activation code, then a code with no
        // card number.
        String[][] steps = {{R.id.edit_main_phone_num + "", "", "请输入手机号"}, {R.id.edit_main_phone_num + "", "12345", "请输入正确的手机号"},
                {R.id.edit_main_phone_num + "", "13800000001", "请输入激活码"}, {R.id.edit_main_learn_state + "", "unknown", "请输入卡号"}};
        for (String[] step : steps) {
            ((EditText) dialog.findViewById(Integer.parseInt(step[0]))).setText(step[1]);
            confirm.performClick();
            assertEquals(step[2], toast());
            assertTrue(dialog.isShowing());
        }
        ((EditText) dialog.findViewById(R.id.edit_main_card_num)).setText("unknown");
        confirm.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("激活码或卡号无效", toast());

        // issueActivation returns a valid code and card pair for c1, and confirmPayDialog reopens
        // the dialog for a second attempt.
        String[] pair = server.issueActivation("c1");
        play.confirmPayDialog();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_main_phone_num)).setText("13800000001");
        ((EditText) dialog.findViewById(R.id.edit_main_learn_state)).setText(pair[0]);
        ((EditText) dialog.findViewById(R.id.edit_main_card_num)).setText(pair[1]);
        dialog.findViewById(R.id.tv_activate_confirm).performClick();
        idle();
        assertEquals("激活成功", toast());
        // Success shows on the server and on the screen, which now lists all three chapters under
        // the starting chapter's title.
        assertTrue(server.activated.contains("1001:c1"));
        assertEquals("第二章  五行学说", title());
        assertEquals(3, ((RecyclerView) play.findViewById(R.id.rv_main_learn)).getAdapter().getItemCount());
    }

    @Test
    public void catalogListsTheChaptersAndCollectFollowsTheServerAndGoesBackOnFailure() {
        // With the course activated and isActive true, the screen opens on the catalog tab.
        server.activated.add("1001:c1");
        open("c1r9", true);
        assertTrue(((android.widget.RadioButton) play.findViewById(R.id.rb_play_course_catalog)).isChecked());
        assertEquals(3, chapters().getAdapter().getItemCount());
        play.findViewById(R.id.img_play_collect).performClick();
        idle();
        // Opened on c1r9, a collect tap adds nothing on the server.
        assertTrue(server.favourites.isEmpty());

        open("c1r1", true);
        assertTrue(((android.widget.RadioButton) play.findViewById(R.id.rb_play_course_catalog)).isChecked());
        assertEquals(3, chapters().getAdapter().getItemCount());
        ImageView collect = play.findViewById(R.id.img_play_collect);
        // The first tap on an uncollected chapter adds it and switches the icon to collected.
        collect.performClick();
        idle();
        assertTrue(server.favourites.contains("1001:c1r1"));
        assertEquals(R.drawable.icon_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // The server changes behind the screen. The icon still says collected, so the tap asks for
        // a delete, the server refuses with '未收藏', and the icon stays as it was.
        server.favourites.clear();
        collect.performClick();
        idle();
        assertEquals("未收藏", toast());
        assertEquals(R.drawable.icon_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // This time the delete succeeds, so the favourite is gone and the icon switches to
        // uncollected.
        server.favourites.add("1001:c1r1");
        collect.performClick();
        idle();
        assertFalse(server.favourites.contains("1001:c1r1"));
        assertEquals(R.drawable.icon_no_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // The mirror case: the icon says uncollected, so the tap asks for an add, the server
        // refuses with '已收藏', and the icon does not change.
        server.favourites.add("1001:c1r1");
        collect.performClick();
        idle();
        assertEquals("已收藏", toast());
        assertEquals(R.drawable.icon_no_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chapterTapAsksForTheCameraAndTheFaceCheckThenPlaysFromTheWatchTime() {
        server.activated.add("1001:c1");
        server.watchTimes.put("1001:c1r2", 120);
        open("c1r1", true);
        // Without the camera granted, the tap raises a dialog. With a rationale set, its positive
        // button makes the screen toast the camera request and then ask for the permission.
        clickRow(chapters(), 1);
        shadowOf(play.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("请授予应用相机权限,否则无法进行观看课程", toast());
        assertEquals(Manifest.permission.CAMERA, shadowOf(play).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the request as granted (0 is PERMISSION_GRANTED); the screen then starts the
        // liveness face screen with activity_type 1.
        play.onRequestPermissionsResult(0x7e, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent face = shadowOf(play).getNextStartedActivity();
        assertEquals(FaceLivenessExpActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(1, face.getIntExtra("activity_type", 0));
        shadowOf(play).receiveResult(face, Activity.RESULT_OK, null);
        idle();
        // Clears the queue so that the later assertNull sees only activities started after this
        // point.
        shadowOf(play).clearNextStartedActivities();
        assertEquals("第二章  五行学说", title());
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player().getPlayerState());

        // Playback started at the stored 120 s, so after 40 s of looper time the switch to row 2
        // reports 120 + 40 = 160 for c1r2. That switch starts no face screen.
        watch(40);
        clickRow(chapters(), 2);
        assertNull(shadowOf(play).getNextStartedActivity());
        assertEquals("第三章  藏象学说", title());
        assertEquals(160, (int) server.watchTimes.get("1001:c1r2"));
    }

    @Test
    public void theFaceScreensFailWithoutALicenceAndOnlyAPassedCheckPlays() {
        // Built on its own, the liveness screen finishes at once with result code 276.
        FaceLivenessExpActivity check = Robolectric.buildActivity(FaceLivenessExpActivity.class).setup().get();
        assertEquals(276, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());

        server.activated.add("1001:c1");
        server.watchTimes.put("1001:c1r1", 599);
        open("c1r1", true);
        // isActionLive is static, so it is set back to true right after the tap to keep it out of
        // later tests. While it is false, the tap opens FaceDetectExpActivity instead.
        BaseApplication.isActionLive = false;
        Intent face = tapChapter(0, 276);
        BaseApplication.isActionLive = true;
        assertEquals(FaceDetectExpActivity.class.getName(), face.getComponent().getClassName());
        // A 276 result leaves the player in END with a no-face toast; the RESULT_OK tap that
        // follows plays the first chapter.
        assertEquals("未查找到人脸，请重试", toast());
        assertEquals(SuperPlayerDef.PlayerState.END, player().getPlayerState());

        tapChapter(0, Activity.RESULT_OK);
        watch(40);
        assertEquals("第一章  阴阳学说", title());

        // With the camera denied, the negative button of the tap's dialog finishes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        open("c1r1", true);
        clickRow(chapters(), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(play.isFinishing());
    }

    @Test
    public void backSendsAPlayRecordOnlyAfterMoreThanThirtySeconds() throws Exception {
        server.activated.add("1001:c1");
        open("c1r1", true);
        tapChapter(0, Activity.RESULT_OK);
        // Exactly 30 s is not enough: back finishes the screen without sending a play record.
        watch(30);
        back();
        assertTrue(play.isFinishing());
        assertTrue(server.playRecords.isEmpty());

        open("c1r1", true);
        tapChapter(0, Activity.RESULT_OK);
        // After 45 s, back sends one record with watch_time 45 and is_finish 0, and the server
        // stores 45 as the chapter's watch time.
        watch(45);
        back();
        JsonObject record = server.playRecords.get(0);
        assertEquals(45, record.get("watch_time").getAsInt());
        assertEquals(0, record.get("is_finish").getAsInt());
        assertEquals(45, (int) server.watchTimes.get("1001:c1r1"));
    }

    @Test
    public void chapterEndPlaysTheNextWrappingAndFullScreenSurvivesRecreation() {
        server.activated.add("1001:c1");
        open("c1r3", true);
        // Row 2 is c1r3, the last chapter. 601 s runs past its 600 s end, so the screen records it
        // as finished (600, is_finish 1) and wraps to the first chapter.
        tapChapter(2, Activity.RESULT_OK);
        watch(601);
        assertEquals("第一章  阴阳学说", title());
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player().getPlayerState());
        JsonObject record = server.playRecords.get(0);
        assertEquals("c1r3", record.get("course_resource_id").getAsString());
        assertEquals(600, record.get("watch_time").getAsInt());
        assertEquals(1, record.get("is_finish").getAsInt());

        // Full screen hides nest_view_play. After recreate, the new activity instance has to be
        // fetched from the controller again.
        playerButton("全屏");
        assertEquals(View.GONE, play.findViewById(R.id.nest_view_play).getVisibility());
        controller.recreate();
        play = controller.get();
        idle();
        assertEquals(SuperPlayerDef.PlayerMode.FULLSCREEN, player().getPlayerMode());
        assertEquals(View.GONE, play.findViewById(R.id.nest_view_play).getVisibility());
        assertEquals("第一章  阴阳学说", title());
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player().getPlayerState());

        // A full pause, save, stop, restart and resume cycle keeps the player going, and another
        // 601 s then moves on from chapter one to chapter two.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().resume();
        idle();
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player().getPlayerState());
        watch(601);
        assertEquals("第二章  五行学说", title());
    }
}
