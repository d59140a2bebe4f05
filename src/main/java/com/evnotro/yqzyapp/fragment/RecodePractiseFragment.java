/*
 * Shows a member's learning record: minutes watched today, total hours, a day count, a bar chart
 * of watch minutes per day, and a list of studied courses whose items open a course player.
 * initView finds the views, hands mMyCourseRecodeList to the adapter and styles the chart once.
 * onViewCreated then asks mPresenter for the record and the course list using the member token.
 * Results come back through getMemberrecordSuccess, which fills the text views and passes the day
 * list to setLineData, and through getMyCourseListSuccess, which refills the shared list in place.
 * Showing the fragment again after it was hidden repeats both requests.
 */
package com.evnotro.yqzyapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.activity.CoursePlayActivity;
import com.evnotro.yqzyapp.activity.SearchStudentRecordActivity;
import com.evnotro.yqzyapp.adapter.MyStudyCourseAdapter;
import com.evnotro.yqzyapp.listener.OnCustomClickListener;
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

/**
 * Use the {@link RecodePractiseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecodePractiseFragment extends BaseImplFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private List<MainTypeCourseBean> mCourseList = new ArrayList<>();
    /**
     * The adapter keeps this exact list instance, so updates must mutate it in place rather than
     * assign a new list.
     */
    private List<MyLearnCourseBean> mMyCourseRecodeList = new ArrayList<>();

    private MyStudyCourseAdapter myStudyCourseAdapter;

    /**
     * Filled from the arguments in onCreate, and left null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    private TextView tv_record_search_other;
    private BarChart barChart;
    private CurveChart corveChart_data;

    private TextView tv_today_learn_minute;
    private TextView tv_continute_learn_days;
    private TextView tv_today_learn_hour;

    public RecodePractiseFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the values in the arguments Bundle, not in fields, lets Android restore them when it
     * re-creates the fragment.
     */
    public static RecodePractiseFragment newInstance(String param1, String param2) {
        RecodePractiseFragment fragment = new RecodePractiseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the empty constructor was used without newInstance, so neither
        // parameter is read.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_main_record_practise, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before the requests, because the success callbacks write to the views and
        // the chart that initView assigns.
        initView(view);
        // Only getMemberrecordSuccess dismisses this dialog; the course-list callbacks leave it
        // alone.
        showProgressDialog();
        // The record and the course list load here, and again whenever onHiddenChanged reports
        // the fragment shown again.
        mPresenter.getMemberrecord(ToolsUtil.getInstance().getMembertoken());
        mPresenter.getMyCourseRecordList(ToolsUtil.getInstance().getMembertoken());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A reload on show skips the progress dialog, so old values stay visible until the new
        // ones arrive.
        if (!hidden) {
            mPresenter.getMemberrecord(ToolsUtil.getInstance().getMembertoken());
            mPresenter.getMyCourseRecordList(ToolsUtil.getInstance().getMembertoken());
        }
    }

    private void initView(View view) {
        tv_record_search_other = view.findViewById(R.id.tv_record_search_other);

        tv_today_learn_minute = view.findViewById(R.id.tv_today_learn_minute);
        tv_continute_learn_days = view.findViewById(R.id.tv_continute_learn_days);
        tv_today_learn_hour = view.findViewById(R.id.tv_today_learn_hour);
        barChart = view.findViewById(R.id.line_chart1);

        // The adapter receives the list by reference together with the callback field, which is
        // already set because field initializers run before any method is called.
        myStudyCourseAdapter = new MyStudyCourseAdapter(getActivity(), mMyCourseRecodeList, true, callback);
        ((RecyclerView) view.findViewById(R.id.rv_my_study_course)).setAdapter(myStudyCourseAdapter);


        // Whether this link can be seen at all is decided later by the ismr value in
        // getMemberrecordSuccess.
        tv_record_search_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchStudentRecordActivity.class);
                startActivity(intent);
            }
        });

        barChart.getDescription().setEnabled(false);

        // MPAndroidChart draws per-bar value labels only while fewer than this many entries are
        // visible.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(true);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        // This formatter applies only until the first load, because setLineData installs its own
        // formatter every time.
        MyValueFormatter xAxisFormatter = new MyValueFormatter(".");
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);//是否绘制此轴的网格线
        xAxis.setAvoidFirstLastClipping(false);//避免首标签和末标签被剪切
        xAxis.setDrawLabels(true);
        xAxis.setValueFormatter(xAxisFormatter);//设置此轴上值的格式化程序
        xAxis.setDrawAxisLine(true);//绘制轴沿线
        // With the default granularity of 1, axis labels fall on whole numbers, which lets the
        // formatter in setLineData cast each value to a list index.
        xAxis.setGranularityEnabled(true);//是否应启用此轴的颗粒
        YAxis leftAxis = barChart.getAxisLeft();

        // Dashes are 10 long with 10 gaps and no phase offset; both axes start at 0 so that bars
        // grow from zero.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5);

        leftAxis.setDrawAxisLine(false);

        // The right axis matches the left axis's minimum and label count, so its dashed grid lines
        // line up with the left scale while its labels stay hidden.
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(true);
        rightAxis.setLabelCount(5);
        rightAxis.setDrawLabels(false);//不显示右侧Y轴标签
        // The left grid is turned off, so only the right axis's dashed grid is drawn and lines are
        // not doubled.
        barChart.getAxisLeft().setDrawGridLines(false);

        barChart.animateXY(600, 600);
        Legend l = barChart.getLegend();
        //不显示图例
        l.setEnabled(false);
    }

    /**
     * Of the four overloads, only the two-argument click acts; the others are required by the
     * interface and are left empty.
     */
    private OnCustomClickListener.OnItemClickCallback<MyLearnCourseBean> callback = new OnCustomClickListener.OnItemClickCallback<MyLearnCourseBean>() {
        @Override
        public void onItemClick(int position, MyLearnCourseBean bean) {
            // Starts the player for the tapped course, passing its course id and resource id and
            // setting isActive to true.
            Intent intent = new Intent(getActivity(), CoursePlayActivity.class);
            intent.putExtra("courseID", bean.getCourse_id());
            intent.putExtra("course_resourse_id", bean.getCourse_resource_id());
            intent.putExtra("isActive", true);
            startActivity(intent);
        }

        @Override
        public void onItemClick(int videoPosition, MyLearnCourseBean bean, boolean isPlay) {

        }

        @Override
        public void onItemClick(int position, MyLearnCourseBean bean, int operation) {

        }

        @Override
        public void onItemClick(int position, MyLearnCourseBean course, int type, boolean isPlay) {

        }
    };

    @Override
    public void getMyCourseListSuccess(List<MyLearnCourseBean> courseList) {
        // A null or empty result leaves the courses shown before in place instead of clearing the
        // list.
        if (courseList != null && courseList.size() > 0) {
            if (mMyCourseRecodeList.size() > 0) {
                // Clearing before addAll replaces the contents, so repeated loads do not duplicate
                // rows.
                mMyCourseRecodeList.clear();
            }
            mMyCourseRecodeList.addAll(courseList);
            myStudyCourseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getMyCourseListFail(String error) {

    }

    @Override
    public void getMemberrecordSuccess(LearnCourseBean data) {
        // The dialog is dismissed before the null check, so it also closes when data is null.
        dismissProgressDialog();
        if (data != null) {
            // INVISIBLE hides the search link but keeps its space in the layout, so the views
            // around it do not shift.
            if (data.getIsmr() == 0) {
                tv_record_search_other.setVisibility(View.INVISIBLE);
            } else {
                tv_record_search_other.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(data.getToday_watch_time())) {
                // The value is taken as a count of seconds and shown as whole minutes with the
                // remainder dropped; for example, "150" becomes 2.
                long today_watch_time = Long.parseLong(data.getToday_watch_time());
                tv_today_learn_minute.setText(today_watch_time / 60 + "");
            }
            // When the total is 0 the text is not changed; otherwise the seconds are converted to
            // hours and cut, not rounded, to one decimal place.
            if (data.getTotal_watch_time() != 0) {
                String total_watch_time = BigDecimal.valueOf(data.getTotal_watch_time() / 3600.0).toPlainString();
                int indexPoint = total_watch_time.indexOf(".");
                // Keeps the digits up to one place after the point: 5400 gives "1.5", 7200 gives
                // "2.0", and 4300 gives 1.19444... and then "1.1".
                tv_today_learn_hour.setText(total_watch_time.substring(0, indexPoint + 2));
            }


            tv_continute_learn_days.setText(data.getSum_watch_day() + "");

            List<LearnRecordBean> daylist = data.getDaylist();
            if (daylist != null && daylist.size() > 0) {
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                Date date = calendar.getTime();
                setLineData(daylist);
                // This must follow setLineData, because getData() is null until the first data set
                // is installed there.
                barChart.getData().setValueTextSize(10f);
                // The set is created with value labels off, and every load shows them.
                for (IDataSet set : barChart.getData().getDataSets()) {
                    set.setDrawValues(true);
                }

            }
        }
    }

    /**
     * Returns "month.day" for the date i days before today, adding 1 to Calendar.MONTH because it
     * counts from zero; for example, i = 2 on 3.1 in a non-leap year gives "2.27".
     */
    private String getYDate(int i) {
        Calendar calendar2 = GregorianCalendar.getInstance();
        calendar2.setTime(new Date());
        calendar2.add(Calendar.DAY_OF_MONTH, -i);
        int month2 = (calendar2.get(Calendar.MONTH) + 1) == 13 ? 1 : calendar2.get(Calendar.MONTH) + 1;
        return month2 + "." + calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Treats the list as consecutive days ending today, with the last item being today's. It
     * builds one label and one bar per item, then reuses the chart's first data set when one
     * exists.
     */
    private void setLineData(List<LearnRecordBean> list) {
        // X轴标签：最后一项为今天，依次往前推
        final List<String> xValues = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // The last index maps to 0 days ago; for three items on 3.2 in a non-leap year, the
            // labels are "2.28", "3.1" and "3.2".
            int daysAgo = list.size() - i - 1;
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
            // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for the label.
            int month = (calendar.get(Calendar.MONTH) + 1) == 13 ? 1 : calendar.get(Calendar.MONTH) + 1;

            xValues.add(month + "." + calendar.get(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < xValues.size(); i++) {
            Log.e("=========：", xValues.get(i) + "");
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each day's watch total is parsed as a count of seconds from its string form.
            int seconds = Integer.parseInt(list.get(i).getSum_watch_times());
            // 秒换算为分钟，不足一分钟按一分钟计
            int minutes = 0;
            // Any partial minute is rounded up: 59 gives 1, 61 gives 2, 120 gives 2 and 0 gives 0.
            if (seconds % 60 > 0) {
                minutes = seconds / 60 + 1;
            } else {
                minutes = seconds / 60;
            }
            Logger.loge("当前时间:" + xValues.get(i), minutes + "");

            getResources().getDrawable(R.drawable.icon_char_bg);
            // The bar's x value is its list index, which the axis formatter below turns back into
            // xValues.get(i).
            yVals1.add(new BarEntry(i, minutes));
        }
        ArrayList<TextView> mBarValuesTvList = new ArrayList<>();
        BarDataSet set1;

        float aFloat = Float.valueOf("2015");
        Logger.e("xue", "aFloat+++++"+aFloat);
        // Reusing the existing set keeps its color and value settings; both notify calls are
        // needed so the chart recomputes its bounds for the new values.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals1, "");
            set1.setColor(Color.parseColor("#1E92F9"));
            // Value labels start off here, and getMemberrecordSuccess turns them on after every
            // load.
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            barChart.setData(data);
            // setFitBars pads the x axis by half a bar width on each side, so the first and last
            // bars are not clipped.
            barChart.setFitBars(true);
        }
        // A new formatter is installed on each load and captures this call's xValues, so the
        // labels always match the bars just set.
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = xValues.get((int) value);
                Logger.loge("当前X轴value值:"+value,str+"");

                return str;
            }
        });

        // invalidate redraws the chart with the new entries and labels.
        barChart.invalidate();
    }

    @Override
    public int getLayoutId() {
        // Returns the same layout that onCreateView inflates directly.
        return R.layout.layout_main_record_practise;
    }
}
