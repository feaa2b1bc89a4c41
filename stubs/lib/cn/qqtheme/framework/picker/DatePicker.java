package cn.qqtheme.framework.picker;

import java.util.Calendar;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which is not served: a year, month and day
 * picker; confirming hands the year and the two-digit month and day to the listener.
 */
public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int startYear = 2000;
    private int endYear = 2100;
    private final Calendar selected = Calendar.getInstance();
    private OnYearMonthDayPickListener listener;
    private NumberPicker[] wheels;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The date the wheels start on; month counts from 1. */
    public void setSelectedItem(int year, int month, int day) {
        selected.set(year, month - 1, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected NumberPicker[] makeWheels() {
        wheels = dateWheels(startYear, endYear, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1,
                selected.get(Calendar.DAY_OF_MONTH));
        return wheels;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(wheels[0].getValue()), twoDigits(wheels[1].getValue()),
                    twoDigits(wheels[2].getValue()));
        }
    }
}
