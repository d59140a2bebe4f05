/*
 * Shows a member's learning record: today's minutes, total hours, consecutive days, and a bar
 * chart of per-day watch time. onCreate binds the views and configures the chart first, because
 * the presenter's answer writes into them. It then requests the record with the member token, and
 * the presenter replies through getMemberrecordSuccess. That callback fills the text views and
 * passes the day list to setLineData. setLineData converts each day's seconds to whole minutes and
 * labels the bars with month.day dates counted back from today; it either creates the chart's
 * single data set or replaces the values of the existing one.
 */
package com.evnotro.yqzyapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.mvp.LearnCourseBean;
import com.evnotro.yqzyapp.mvp.LearnRecordBean;
import com.evnotro.yqzyapp.mvp.MainTypeCourseBean;
import com.evnotro.yqzyapp.mvp.MyLearnCourseBean;
import com.evnotro.yqzyapp.utils.Logger;
import com.evnotro.yqzyapp.utils.ToolsUtil;
import com.evnotro.yqzyapp.view.CurveChart;
import com.evnotro.yqzyapp.view.MyValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class LearnRecordActivity extends BaseImplActivity {

    private List<MainTypeCourseBean> mCourseList = new ArrayList<>();
    private List<MyLearnCourseBean> mMyCourseRecodeList = new ArrayList<>();

    private TextView tv_record_search_other, tv_today_learn_minute, tv_continute_learn_days, tv_today_learn_hour;
    private CurveChart corveChart_data;
    private BarChart barChart;
    private ImageView imageView15;

    /**
     * initView must run before the request, since the success callback writes into the text views
     * and barChart without null checks.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_record_practise);
        initView();
        showMsgProgressDialog();
        mPresenter.getMemberrecord(ToolsUtil.getInstance().getMembertoken());
    }

    private void initView() {
        tv_record_search_other = findViewById(R.id.tv_record_search_other);
        tv_today_learn_minute = findViewById(R.id.tv_today_learn_minute);
        tv_continute_learn_days = findViewById(R.id.tv_continute_learn_days);
        tv_today_learn_hour = findViewById(R.id.tv_today_learn_hour);
        barChart = findViewById(R.id.line_chart1);
        imageView15 = findViewById(R.id.imageView15);
        // The search entry starts hidden; getMemberrecordSuccess later shows it or leaves it
        // invisible depending on the returned record.
        tv_record_search_other.setVisibility(View.GONE);
        imageView15.setVisibility(View.VISIBLE);
        tv_record_search_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LearnRecordActivity.this, SearchStudentRecordActivity.class);
                startActivity(intent);
            }
        });
        // 是否显示柱状图中的描述
        barChart.getDescription().setEnabled(false);
        // 超过60个柱形时不再绘制数值
        barChart.setMaxVisibleValueCount(60);
        // 开启双指缩放
        barChart.setPinchZoom(true);
        // 是否显示每个柱状图的阴影
        barChart.setDrawBarShadow(false);
        // 是否显示网格背景
        barChart.setDrawGridBackground(false);

        // This formatter labels the x axis only until setLineData installs its own date formatter
        // on the same axis.
        MyValueFormatter myValueFormatter = new MyValueFormatter(".");
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 是否绘制网格线
        xAxis.setDrawGridLines(false);
        // 是否避免第一个和最后一个标签被裁剪
        xAxis.setAvoidFirstLastClipping(false);
        //是否绘制X轴坐标轴的数字（就是文本）
        xAxis.setDrawLabels(true);
        //设置x轴的当前显示值格式
        xAxis.setValueFormatter(myValueFormatter);
        //是否绘制X轴坐标的线
        xAxis.setDrawAxisLine(true);
        // 启用坐标轴最小间隔限制
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = barChart.getAxisLeft();
        //设置Y轴的虚线网格线
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        //最小值
        leftAxis.setAxisMinimum(0f);
        //标签个数
        leftAxis.setLabelCount(5);
        //是否绘制Y轴侧线
        leftAxis.setDrawAxisLine(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        //是否绘制Y轴侧线
        rightAxis.setDrawAxisLine(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(true);
        //标签个数
        rightAxis.setLabelCount(5);
        rightAxis.setDrawLabels(false);

        // Turning off the left grid here leaves the right axis as the only one drawing dashed
        // horizontal grid lines, while its labels stay hidden.
        barChart.getAxisLeft().setDrawGridLines(false);
        // 设置动画效果
        barChart.animateXY(600, 600);

        Legend lineLegend = barChart.getLegend();
        //隐藏图例
        lineLegend.setEnabled(false);
    }

    @Override
    public void getMyCourseListSuccess(List<MyLearnCourseBean> data) {
        // Null or empty data leaves the previous contents untouched; any non-empty result replaces
        // the whole list rather than appending to it.
        if (data != null && data.size() > 0) {
            if (mMyCourseRecodeList.size() > 0) {
                mMyCourseRecodeList.clear();
            }
            mMyCourseRecodeList.addAll(data);
        }
    }

    @Override
    public void getMyCourseListFail(String msg) {
    }

    @Override
    public void getMemberrecordSuccess(LearnCourseBean data) {
        // The dialog opened in onCreate is closed here before any field is read, so it also closes
        // when data is null.
        dismissProgressDialog();
        if (data != null) {
            // Zero makes the entry INVISIBLE, which keeps its layout space, unlike the GONE it
            // started with.
            if (data.getIsmr() == 0) {
                tv_record_search_other.setVisibility(View.INVISIBLE);
            } else {
                tv_record_search_other.setVisibility(View.VISIBLE);
            }

            // Long.parseLong throws NumberFormatException on non-numeric text; integer division
            // truncates, so "150" shows as 2.
            if (!TextUtils.isEmpty(data.getToday_watch_time())) {
                long count = Long.parseLong(data.getToday_watch_time());
                tv_today_learn_minute.setText(count / 60 + "");
            }
            // A zero total skips the update and leaves whatever text the layout already holds.
            if (data.getTotal_watch_time() != 0) {
                // Dividing by 3600.0 keeps the fraction: 5400 gives 1.5.
                double doubleHour = data.getTotal_watch_time() / 3600.0;
                String str = BigDecimal.valueOf(doubleHour).toPlainString();
                // 保留一位小数
                int pointPos = str.indexOf(".") + 2;
                tv_today_learn_hour.setText(str.substring(0, pointPos));
            }

            tv_continute_learn_days.setText(data.getSum_watch_day() + "");
            List<LearnRecordBean> learnRecordBeans = data.getDaylist();
            if (learnRecordBeans != null && learnRecordBeans.size() > 0) {
                Calendar calendar = GregorianCalendar.getInstance();
                Date curDate = new Date();
                calendar.setTime(curDate);
                calendar.add(Calendar.DATE, -1);
                calendar.add(Calendar.DATE, -1);
                Date date = calendar.getTime();
                setLineData(learnRecordBeans);
                // Called after setLineData, because getData() returns the chart data only once
                // setLineData has set it.
                barChart.getData().setValueTextSize(10f);
                // This flips each set's flag. A newly created set starts with values off, so after
                // the first load the bar values are drawn; each later call flips the flag again.
                for (IDataSet set : barChart.getData().getDataSets()) {
                    set.setDrawValues(!set.isDrawValuesEnabled());
                }

            }
        }


    }

    private void setLineData(List<LearnRecordBean> daylist) {
        // Captured by the axis formatter below, so the chart keeps this call's labels until the
        // next call replaces the formatter.
        final List<String> xValues = new ArrayList<String>();
        // The last list entry is labelled with today, and earlier entries step back one day each.
        // With 7 entries, index 0 gets the date 6 days ago and index 6 gets today's date.
        for (int i = 0; i < daylist.size(); i++) {
            int position = daylist.size() - i - 1;
            Calendar calendar = GregorianCalendar.getInstance();
            Date curDate = new Date();
            calendar.setTime(curDate);
            calendar.add(Calendar.DAY_OF_MONTH, -position);
            int monthInt = calendar.get(Calendar.MONTH) + 1;
            if (monthInt == 13) {
                monthInt = 1;
            }
            // MONTH is zero-based, so the +1 above makes the labels read like "3.5" for the fifth
            // of March.
            xValues.add(monthInt + "." + calendar.get(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < xValues.size(); i++) {
            Log.e("=========：", xValues.get(i) + "");
        }

        // Each bar's x value is its list index j, which the formatter below uses to look up the
        // label at the same index.
        ArrayList<BarEntry> yValues = new ArrayList<>();
        for (int j = 0; j < daylist.size(); j++) {
            float float_val = 0;
            LearnRecordBean dayRecord = daylist.get(j);
            // Integer.parseInt throws on non-numeric text. The rounding below turns 61 seconds
            // into 2 minutes, 120 into 2, and 0 into 0.
            int sum_watch_times = Integer.parseInt(dayRecord.getSum_watch_times());
            // 秒转分钟，不足一分钟按一分钟计
            if (sum_watch_times % 60 > 0) {
                float_val = sum_watch_times / 60 + 1;
            } else {
                float_val = sum_watch_times / 60;
            }
            Logger.loge("当前时间:" + xValues.get(j), float_val + "");
            getResources().getDrawable(R.drawable.icon_char_bg);
            yValues.add(new BarEntry(j, float_val));
        }

        ArrayList<IBarDataSet> sets = new ArrayList<>();
        List<Double> f = new ArrayList<>();
        Float aFloat = Float.valueOf("2015");
        Logger.e("xue", "aFloat+++++" + aFloat);

        // If the chart already holds a data set, only its values are swapped and both notify calls
        // refresh the cached ranges. Otherwise a blue set with values hidden is created and bars
        // are fitted to the axis.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yValues);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yValues, "");
            set1.setColor(Color.parseColor("#1E92F9"));
            set1.setDrawValues(false);
            sets.add(set1);
            BarData barData = new BarData(sets);
            barChart.setData(barData);
            barChart.setFitBars(true);
        }
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float axis position is truncated to an index into xValues, so position 2.0
                // shows the third date label.
                String str = xValues.get((int) value);
                Logger.loge("当前X轴value值:" + value, str + "");
                return str;
            }
        });

        // Forces a redraw so the new values and labels appear without waiting for another layout
        // pass.
        barChart.invalidate();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_main_record_practise;
    }
}
