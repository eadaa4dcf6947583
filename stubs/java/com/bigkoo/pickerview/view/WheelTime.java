/* Stand-in for the unserved Android-PickerView library (com.bigkoo): the year / month / day (and hour / minute) wheels of a time picker, only the members the app calls. */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.TimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Adds its wheels (NumberPickers) to the given view, which must be an empty ViewGroup. With
 * {@link TimePickerView.Type#YEAR_MONTH_DAY} the year, month and day wheels show; the hour and
 * minute given to setPicker are kept and returned by {@link #getTime()}.
 */
public class WheelTime {

    /** The format of {@link #getTime()}. */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private final NumberPicker wvYear;
    private final NumberPicker wvMonth;
    private final NumberPicker wvDay;
    private int hour;
    private int minute;
    private int startYear = 1900;
    private int endYear = 2100;

    public WheelTime(View view, TimePickerView.Type type) {
        ViewGroup group = (ViewGroup) view;
        if (group instanceof LinearLayout) {
            ((LinearLayout) group).setOrientation(LinearLayout.HORIZONTAL);
        }
        // The type argument is never read, so only the year, month and day wheels are ever built.
        // The library's WheelTime also builds hour and minute wheels for types that include them,
        // such as ALL.
        wvYear = addWheel(group);
        wvMonth = addWheel(group);
        wvDay = addWheel(group);
        wvYear.setMinValue(startYear);
        wvYear.setMaxValue(endYear);
        wvMonth.setMinValue(1);
        wvMonth.setMaxValue(12);
        wvDay.setMinValue(1);
        wvDay.setMaxValue(31);
        NumberPicker.OnValueChangeListener daysFollow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        wvYear.setOnValueChangedListener(daysFollow);
        wvMonth.setOnValueChangedListener(daysFollow);
    }

    private NumberPicker addWheel(ViewGroup group) {
        NumberPicker wheel = new NumberPicker(group.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        group.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Selects the given date; month counts from 0 as in Calendar. */
    public void setPicker(int year, int month, int day, int h, int m) {
        wvYear.setValue(Math.max(startYear, Math.min(endYear, year)));
        wvMonth.setValue(month + 1);
        updateDayRange();
        wvDay.setValue(day);
        hour = h;
        minute = m;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        wvYear.setMinValue(startYear);
        updateDayRange();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        wvYear.setMaxValue(endYear);
        updateDayRange();
    }

    /** Whether the wheels wrap around from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        wvYear.setWrapSelectorWheel(cyclic);
        wvMonth.setWrapSelectorWheel(cyclic);
        wvDay.setWrapSelectorWheel(cyclic);
    }

    /** The selected time as "yyyy-M-d H:m", readable by {@link #dateFormat}. */
    public String getTime() {
        return wvYear.getValue() + "-" + wvMonth.getValue() + "-" + wvDay.getValue()
                + " " + hour + ":" + minute;
    }

    private void updateDayRange() {
        Calendar calendar = new GregorianCalendar(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        wvDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
