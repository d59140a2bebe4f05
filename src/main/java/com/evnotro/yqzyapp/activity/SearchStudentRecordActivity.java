/*
 * Sends the typed phone with the member's own token to getStudentRecord and fills three text
 * fields from the answer. Today's seconds are shown as whole minutes, total seconds as hours cut
 * to one decimal, and the day count as it comes.
 */
package com.evnotro.yqzyapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.mvp.LearnCourseBean;
import com.evnotro.yqzyapp.utils.ToolsUtil;

import java.math.BigDecimal;

/**
 * Looks up another student's learning record by phone: today's minutes, total hours and days.
 */
public class SearchStudentRecordActivity extends BaseImplActivity {
    /**
     * Filled by the answer in getMemberrecordSuccess.
     */
    private TextView tv_today_learn_minute, tv_today_learn_hour, tv_continute_learn_days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student_record);
        EditText edit_search_phone = findViewById(R.id.edit_search_phone);
        tv_today_learn_minute = findViewById(R.id.tv_today_learn_minute);
        tv_today_learn_hour = findViewById(R.id.tv_today_learn_hour);
        tv_continute_learn_days = findViewById(R.id.tv_continute_learn_days);
        findViewById(R.id.tv_search).setOnClickListener(v -> {
            String phone = edit_search_phone.getText().toString().trim();
            // An empty phone never reaches the server.
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入学员手机号", Gravity.CENTER);
                return;
            }
            showMsgProgressDialog();
            mPresenter.getStudentRecord(ToolsUtil.getInstance().getMembertoken(), phone);
        });
    }

    @Override
    public void getMemberrecordSuccess(LearnCourseBean data) {
        dismissProgressDialog();
        // Integer division drops leftover seconds; for example, "150" gives 2 minutes.
        tv_today_learn_minute.setText(Long.parseLong(data.getToday_watch_time()) / 60 + "");
        // Hours cut to one decimal, as the record screens show them.
        String hours = BigDecimal.valueOf(data.getTotal_watch_time() / 3600.0).toPlainString();
        // Keeps one digit after the point without rounding: 10000 s gives 2.7777… and shows "2.7",
        // and 9000 s gives "2.5".
        tv_today_learn_hour.setText(hours.substring(0, hours.indexOf(".") + 2));
        // The day count is shown as received, with no conversion.
        tv_continute_learn_days.setText(data.getSum_watch_day() + "");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_search_student_record;
    }
}
