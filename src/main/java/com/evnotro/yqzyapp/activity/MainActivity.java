/*
 * Lists the courses from getMainCourseList in a TextRowAdapter, and a tap opens CoursePlayActivity
 * with that course's details as extras. Two text links open the teachers and learning-record
 * screens. The record fragment is added into fl_main_record. The member token saved at login is
 * sent with the course request.
 */
package com.evnotro.yqzyapp.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.adapter.TextRowAdapter;
import com.evnotro.yqzyapp.fragment.RecodePractiseFragment;
import com.evnotro.yqzyapp.mvp.MainTypeCourseBean;
import com.evnotro.yqzyapp.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses, the links to the teachers and the learning record, and the records tab.
 */
public class MainActivity extends BaseImplActivity {
    /**
     * The same list object is handed to the adapter, so refreshing means changing it in place and
     * then notifying the adapter.
     */
    private final List<MainTypeCourseBean> courseList = new ArrayList<>();
    private TextRowAdapter<MainTypeCourseBean> courseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tv_main_teachers).setOnClickListener(v -> startActivity(new Intent(this, TeachersActivity.class)));
        findViewById(R.id.tv_main_learn_record).setOnClickListener(v -> startActivity(new Intent(this, LearnRecordActivity.class)));
        // The anonymous subclass supplies the row text (the course name) and the tap action.
        courseAdapter = new TextRowAdapter<MainTypeCourseBean>(this, courseList) {
            @Override
            protected String getText(MainTypeCourseBean item) {
                return item.getName();
            }

            @Override
            protected void onRowClick(int position, MainTypeCourseBean item) {
                Intent intent = new Intent(MainActivity.this, CoursePlayActivity.class);
                // isMain marks a launch from this screen for CoursePlayActivity.
                intent.putExtra("isMain", true);
                intent.putExtra("courseID", item.getId());
                intent.putExtra("courseName", item.getName());
                // Sent as a boolean: true only when isactive is exactly 1; 0 or any other value
                // gives false.
                intent.putExtra("isActive", item.getIsactive() == 1);
                intent.putExtra("course_resourse_id", item.getCourse_resource_id());
                startActivity(intent);
            }
        };
        ((RecyclerView) findViewById(R.id.rv_main_course)).setAdapter(courseAdapter);
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would place a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_record, new RecodePractiseFragment()).commit();
        }
        // Sent with no progress dialog; the list simply fills in when the answer arrives.
        mPresenter.getMainCourseList(ToolsUtil.getInstance().getMembertoken());
    }

    @Override
    public void getMainCourseListSuccess(List<MainTypeCourseBean> data) {
        // Cleared first so that a repeated answer replaces the rows instead of adding to them.
        courseList.clear();
        courseList.addAll(data);
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }
}
