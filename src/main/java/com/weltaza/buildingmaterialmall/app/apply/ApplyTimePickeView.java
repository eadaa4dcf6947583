/*
 * Year-month-day picker dialog built on the pickerview library's BasePickerView. It inflates its
 * own layout into the base container, drives a WheelTime for the date wheels, and reports the
 * result through a TimePickerView.OnTimeSelectListener. Callers set it up with setRange, setTime
 * and setCyclic, then show it. The cancel and setting labels each notify the listener, if one is
 * set, and then dismiss the dialog.
 */
package com.weltaza.buildingmaterialmall.app.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.widgets.TimePickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ApplyTimePickeView extends BasePickerView implements View.OnClickListener {


    private final TextView cancel;
    private final TextView setting;
    WheelTime wheelTime;
    private TimePickerView.OnTimeSelectListener timeSelectListener;

    public ApplyTimePickeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.apply_time_picker, contentContainer);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        setting = (TextView) findViewById(R.id.tv_setting);
        setting.setOnClickListener(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // An empty listener makes this layout clickable, so taps on it are consumed here and do
        // not reach the views beneath.
        ll.setOnClickListener(v -> {
            // 拦截点击，不做处理
        });
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_enter_anim);
        ll_content.startAnimation(loadAnimation);
        View view = findViewById(R.id.timepicker);
        // Only the year, month and day wheels are shown, even though setPicker below also receives
        // the hour and minute.
        wheelTime = new WheelTime(view, com.bigkoo.pickerview.TimePickerView.Type.YEAR_MONTH_DAY);
        // 默认选中当前时间，使用setTime(Date date)重设选中时间

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and that is the form passed to setPicker.
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hour, minute);
    }

    public void setRange(int start, int end) {
        wheelTime.setStartYear(start);
        wheelTime.setEndYear(end);
    }

    /**
     * A null date falls back to the current time, so the wheels always get a valid selection.
     */
    public void setTime(Date date) {
        Calendar instance = Calendar.getInstance();
        if (date == null) {
            instance.setTimeInMillis(System.currentTimeMillis());
        } else {
            instance.setTime(date);
        }
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hour, minute);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(TimePickerView.OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Cancel reports onTimeNotSetting, and the dialog is dismissed whether or not a listener
        // is set.
        if (i == R.id.tv_cancel) {
            if (timeSelectListener != null) {
                timeSelectListener.onTimeNotSetting();
            }
            dismiss();
        } else if (i == R.id.tv_setting) {
            if (timeSelectListener != null) {
                try {
                    // The wheel's text is parsed back with WheelTime.dateFormat. If parsing fails,
                    // the stack trace is printed, the listener gets no callback, and the dialog
                    // still closes.
                    Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                    timeSelectListener.onTimeSelect(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }


    public interface OnTimeSelectListener {
        void onTimeNotSetting();
        void onTimeSelect(Date date);
    }
}
