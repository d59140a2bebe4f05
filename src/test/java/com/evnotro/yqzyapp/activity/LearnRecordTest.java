/*
 * Checks the learning-record figures on LearnRecordActivity and on the record tab inside
 * MainActivity, the member's course list on that tab, and the search for another student's record.
 * Each test first posts play records straight to the local backend through play(), moving
 * server.clock when a record must count for another day. It then builds the screens and runs
 * idle() before asserting. tab() reaches the record fragment through the fragment manager, and
 * text() reads a TextView by id under any root view.
 */
package com.evnotro.yqzyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.TestBase;
import com.evnotro.yqzyapp.mvp.CoursePlayRecordParam;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

public class LearnRecordTest extends TestBase {

    /** Sends a play record of a chapter of course c2 as the app's addPlayRecord does. */
    private void play(String token, String chapter, int seconds) throws Exception {
        // The member's token goes in the membertoken header, which is how the backend finds who
        // played; the fixed port must match the one the backend listens on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8086/record/add").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("membertoken", token);
        c.getOutputStream().write(new Gson().toJson(new CoursePlayRecordParam("c2", chapter, seconds, 0, seconds, 660)).getBytes("UTF-8"));
        // Reading the response is what makes HttpURLConnection send the request and wait for the
        // answer, so the record is stored before play() returns.
        c.getInputStream().close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View tab(MainActivity main) {
        // The record tab is the fragment held in fl_main_record; its view uses the same ids as
        // LearnRecordActivity, which lets one loop check both screens.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_record).getView();
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static String label(LocalDate day) {
        // Gives the chart's axis label for a day, month then day joined by a dot with no padding:
        // 5 March gives 3.5.
        return day.getMonthValue() + "." + day.getDayOfMonth();
    }

    @Test
    public void recordScreenAndTabShowMinutesHoursDaysAndDailyBars() throws Exception {
        String token = signIn("13800000001").getMembertoken();
        // Records count for the day of server.clock, so a clock one day back files the 5281 s
        // under yesterday; it is put back before the 119 s of today.
        server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1));
        play(token, "c2r1", 5281);
        server.clock = Clock.systemDefaultZone();
        play(token, "c2r2", 119);

        LearnRecordActivity record = Robolectric.buildActivity(LearnRecordActivity.class).setup().get();
        idle();
        // The same figures are expected on the record screen and on MainActivity's record tab.
        for (View root : new View[]{record.getWindow().getDecorView(), tab(main())}) {
            // Today's 119 s show as 1 minute, 1.98 cut down; the hours cover both days, 5281 + 119
            // = 5400 s, that is 1.5 h; two days with records give 2.
            assertEquals("1", text(root, R.id.tv_today_learn_minute));
            assertEquals("1.5", text(root, R.id.tv_today_learn_hour));
            assertEquals("2", text(root, R.id.tv_continute_learn_days));
            BarChart chart = root.findViewById(R.id.line_chart1);
            List<BarEntry> bars = chart.getData().getDataSetByIndex(0).getValues();
            // Seven bars, oldest day first, with yesterday at index 5 and today at 6; 89 for 5281
            // s (88.02 min) and 2 for 119 s mean the bars round up to whole minutes, unlike the
            // minute label.
            float[] minutes = {0, 0, 0, 0, 0, 89, 2};
            for (int i = 0; i < 7; i++) {
                assertEquals(i, bars.get(i).getX(), 0);
                assertEquals(minutes[i], bars.get(i).getY(), 0);
                // Bar i stands for the day 6 − i days before today, so the labels run from six
                // days ago to today.
                assertEquals(label(LocalDate.now().minusDays(6 - i)), chart.getXAxis().getValueFormatter().getFormattedValue(i));
            }
        }
    }

    @Test
    public void myCoursesListedOnFirstShowAndTapOpensTheLastPlayedChapter() throws Exception {
        String token = signIn("13800000001").getMembertoken();
        // The backend keys activation as userid:courseId, and 1001 is the userid of this phone;
        // only activated courses appear in this list.
        server.activated.add("1001:c2");
        // Playing c2r2 makes it the last played chapter of c2, which the list row then carries
        // into the intent.
        play(token, "c2r2", 60);
        MainActivity main = main();
        RecyclerView list = tab(main).findViewById(R.id.rv_my_study_course);
        assertEquals(1, list.getAdapter().getItemCount());

        clickRow(list, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c2", intent.getStringExtra("courseID"));
        assertEquals("c2r2", intent.getStringExtra("course_resourse_id"));
        assertTrue(intent.getBooleanExtra("isActive", false));
    }

    @Test
    public void searchLinkOnlyForIsmrAndSearchShowsFiguresOrTheServersMessage() throws Exception {
        // Member 13800000002 plays 150 s today; that member's tab keeps the search link invisible,
        // while 13800000001 gets it on both screens.
        play(signIn("13800000002").getMembertoken(), "c2r1", 150);
        assertEquals(View.INVISIBLE, tab(main()).findViewById(R.id.tv_record_search_other).getVisibility());

        signIn("13800000001");
        LearnRecordActivity record = Robolectric.buildActivity(LearnRecordActivity.class).setup().get();
        idle();
        View recordLink = record.findViewById(R.id.tv_record_search_other);
        assertEquals(View.VISIBLE, recordLink.getVisibility());
        recordLink.performClick();
        assertEquals(SearchStudentRecordActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = main();
        View link = tab(main).findViewById(R.id.tv_record_search_other);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchStudentRecordActivity.class.getName(), intent.getComponent().getClassName());

        Activity search = Robolectric.buildActivity(SearchStudentRecordActivity.class, intent).setup().get();
        View root = search.getWindow().getDecorView();
        EditText phone = search.findViewById(R.id.edit_search_phone);
        // An empty phone field is refused with a toast at once, with no idle() needed.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入学员手机号", toast());

        phone.setText("13800000002");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        // 150 s today give 2 minutes (2.5 cut down), 0.0 h at one decimal (0.04 h) and 1 day with
        // records.
        assertEquals("2", text(root, R.id.tv_today_learn_minute));
        assertEquals("0.0", text(root, R.id.tv_today_learn_hour));
        assertEquals("1", text(root, R.id.tv_continute_learn_days));

        phone.setText("13900000000");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        // For an unknown phone the backend refuses with this message, and the screen shows it as a
        // toast.
        assertEquals("未找到该学员", toast());
    }
}
