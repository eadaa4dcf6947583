/*
 * A BasePickerView that fills its content container with year/month/day wheels driven by a
 * WheelTime. The constructor wires the cancel and submit views to onClick and preselects today;
 * setTime, setRange and setCyclic then adjust the wheels. On submit, the wheels' text is parsed
 * with WheelTime.dateFormat and passed to onTimeSelect. Any other click calls onTimeNotSetting,
 * and the picker closes in both cases.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;
import com.weltaza.buildingmaterialmall.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 底部日期选择(年月日)。"确定"把选中的日期交给 OnTimeSelectListener.onTimeSelect，
 * "取消"调用 onTimeNotSetting，两者之后都关闭。
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    private final WheelTime wheelTime;
    /**
     * 为 true 时选中的日期保留 setTime 给的时分, 否则为当天 0 点
     */
    private final boolean withTime;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, boolean withTime) {
        super(context);
        // Must be assigned before setTime(null) below, which reads it to pick the hour and minute.
        this.withTime = withTime;
        LayoutInflater.from(context).inflate(R.layout.widget_time_picker, contentContainer);
        findViewById(R.id.tv_time_picker_cancel).setOnClickListener(this);
        findViewById(R.id.tv_time_picker_submit).setOnClickListener(this);
        wheelTime = new WheelTime(findViewById(R.id.ll_time_picker_wheels),
                com.bigkoo.pickerview.TimePickerView.Type.YEAR_MONTH_DAY);
        setTime(null);
    }

    /**
     * 年份范围(含首尾)
     */
    public void setRange(int startYear, int endYear) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    /**
     * 选中这一天, null 为今天
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar.MONTH is zero-based and is passed on unchanged; without withTime the hour and
        // minute are both 0.
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                withTime ? calendar.get(Calendar.HOUR_OF_DAY) : 0, withTime ? calendar.get(Calendar.MINUTE) : 0);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (timeSelectListener != null) {
            if (v.getId() == R.id.tv_time_picker_submit) {
                try {
                    // If parsing fails, the stack trace is printed and no callback is made, but
                    // the picker still closes.
                    timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                timeSelectListener.onTimeNotSetting();
            }
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);

        void onTimeNotSetting();
    }
}
