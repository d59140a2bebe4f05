/*
 * Tests TeachersActivity: its greeting and teacher list, saving a teacher's image to the gallery
 * when a row is tapped, the feedback note, and photo slots filled through PictureSelector.
 * FileDecoder replaces how Robolectric creates an ImageDecoder from a file descriptor, so the
 * gallery insert can decode the saved file. Helpers sign in and build the screen (teachers()), tap
 * a slot's control after a second and a fresh layout (tap()), and answer the picker's intent with
 * chosen paths after checking its selector settings (picked()). declared() fails the test for any
 * started activity the manifest does not list.
 */
package com.evnotro.yqzyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.TestBase;
import com.evnotro.yqzyapp.utils.Utility;
import com.evnotro.yqzyapp.view.GlideEngine;
import com.evnotro.yqzyapp.view.ImageFileCompressEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TeachersTest extends TestBase {

    /** Robolectric's legacy graphics opens no file in ImageDecoder, which insertImage uses: read it as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            // The descriptor is wrapped in a stream and decoded through ImageDecoder's stream
            // path, with an 8 KiB buffer for reading.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
        }
    }

    private TeachersActivity teachers() throws Exception {
        signIn("13800000001");
        TeachersActivity teachers = Robolectric.buildActivity(TeachersActivity.class).setup().get();
        idle();
        return teachers;
    }

    /** No manifest merging: what the app starts must be declared in its own. */
    private static Intent declared(Intent intent) throws Exception {
        // getActivityInfo throws NameNotFoundException for a component the manifest does not
        // declare, which fails the test.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        return intent;
    }

    @Test
    @Config(shadows = FileDecoder.class)
    public void greetsListsTeachersAndATapSavesTheImageAndIsRecorded() throws Exception {
        TeachersActivity teachers = teachers();
        // The greeting quotes the nickname of member 13800000001.
        assertEquals("你好，“李明”同学！", ((TextView) teachers.findViewById(R.id.tv_teacher_student_name)).getText().toString());
        assertEquals(Utility.StringNowDate(), ((TextView) teachers.findViewById(R.id.tv_teacher_now_time)).getText().toString());
        RecyclerView list = teachers.findViewById(R.id.rv_teacher_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the first teacher records one tap for t1 on the backend and shows the backend's
        // message as a toast.
        clickRow(list, 0);
        assertEquals(1, (int) server.teacherTaps.get("t1"));
        assertTrue(ShadowToast.showedToast("已通知学管老师"));
        // Glide loads on its threads and the file is written on another: idle until the toast.
        long deadline = System.currentTimeMillis() + 20000;
        // Polls every 20 ms for up to 20 s, running idle() each round so work posted back to the
        // main looper gets handled.
        while (!ShadowToast.showedToast("学管老师微信保存成功，您可以在相册中查看")) {
            assertTrue("not saved in time", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
        // Exactly one image is saved under ktf/img in the app's external files dir; bytes 1 to 3
        // of any PNG file are the letters PNG of its signature.
        File[] saved = new File(teachers.getExternalFilesDir(""), "ktf/img").listFiles();
        assertEquals(1, saved.length);
        assertEquals("PNG", new String(Files.readAllBytes(saved[0].toPath()), 1, 3));
        // The same file is inserted into MediaStore with its file name as DISPLAY_NAME.
        assertEquals(saved[0].getName(), shadowOf(teachers.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // The second teacher has no image, which the backend sends as an empty wxpic; the app
        // shows 数据为空 and records no tap, so the map still holds only t1.
        clickRow(list, 1);
        assertEquals("数据为空", toast());
        assertEquals(1, server.teacherTaps.size());
    }

    /** Taps the add or delete control of a photo slot a second after the last tap. */
    private static void tap(RecyclerView album, int position, String action) {
        // The one-second wait comes before the tap so each tap is spaced from the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // findViewHolderForAdapterPosition finds only laid-out rows, so the list is measured and
        // laid out at 1080 by 400 first.
        album.measure(0, 0);
        album.layout(0, 0, 1080, 400);
        TextView text = album.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_upload_action);
        // The slot's label must match before it is clicked: 添加 for an empty slot, 删除 for a photo.
        assertEquals(action, text.getText().toString());
        text.performClick();
        idle();
    }

    private static void picked(TeachersActivity teachers, int max, String... paths) throws Exception {
        // The picker is started from the activity, and its class must be in the manifest.
        Intent picker = declared(shadowOf(teachers).getNextStartedActivity());
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        // max is how many photos may still be chosen: three slots minus those already filled.
        assertEquals(max, config.maxSelectNum);
        assertEquals(SelectMimeType.ofImage(), config.chooseMode);
        assertSame(GlideEngine.createGlideEngine(), config.imageEngine);
        assertTrue(config.compressFileEngine instanceof ImageFileCompressEngine);
        ArrayList<LocalMedia> photos = new ArrayList<>();
        for (String path : paths) {
            photos.add(LocalMedia.generateLocalMedia(path, "image/jpeg"));
        }
        // The chosen photos come back as the picker's OK result, built by
        // PictureSelector.putIntentResult.
        shadowOf(teachers).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(photos));
    }

    @Test
    public void feedbackNeedsANoteAndPhotosAreAskedForAppendedAndDeleted() throws Exception {
        TeachersActivity teachers = teachers();
        teachers.findViewById(R.id.tv_feedback_to_hm).performClick();
        // With no note the feedback is refused, the toast counting 0 of 50 characters.
        assertEquals("请填写你的评价~ (0/50)", toast());
        ((EditText) teachers.findViewById(R.id.editTextTextPersonName2)).setText("讲得很清楚");
        teachers.findViewById(R.id.tv_feedback_to_hm).performClick();
        assertEquals("提交成功", toast());

        RecyclerView album = teachers.findViewById(R.id.rv_perfect_info_album);
        // Before storage permission is granted, the add slot shows a dialog; its positive button
        // starts an activity from the application, not from TeachersActivity, as the next two
        // asserts check.
        tap(album, 0, "添加");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        declared(shadowOf(teachers.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(teachers).getNextStartedActivity());
        // Granting both storage permissions lets the next add open the picker directly.
        shadowOf(teachers.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(album, 0, "添加");
        // Two photos fill slots 0 and 1 and leave slot 2 as add, so the next picker allows 3 − 2 =
        // 1.
        picked(teachers, 3, "a.jpg", "b.jpg");
        tap(album, 2, "添加");
        picked(teachers, 1, "c.jpg");
        // Three photos give three slots and no add slot.
        assertEquals(3, album.getAdapter().getItemCount());
        // Deleting slot 0 drops a.jpg, so b.jpg heads the list; two photos plus the returning add
        // slot again make three items.
        tap(album, 0, "删除");
        // selImgList is private, so reflection reads the list behind the slots.
        Field photos = TeachersActivity.class.getDeclaredField("selImgList");
        photos.setAccessible(true);
        assertEquals("b.jpg", ((List<LocalMedia>) photos.get(teachers)).get(0).getPath());
        assertEquals(3, album.getAdapter().getItemCount());
    }
}
