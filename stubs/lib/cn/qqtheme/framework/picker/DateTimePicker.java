package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which is not served: a date and time picker
 * (year, month, day, hour of a 24-hour day, minute); confirming hands the year and the two-digit
 * rest to the listener.
 */
public class DateTimePicker extends WheelPicker {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String year, String month, String day, String hour, String minute);
    }

    private int startYear = 2000;
    private int endYear = 2100;
    private int[] selected = new int[5];
    private OnDateTimeSetListener listener;
    private NumberPicker[] wheels;

    /** The mode the app gives (3) is that of a 24-hour hour wheel, the one kind here. */
    public DateTimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The date and time the wheels start on; month counts from 1. */
    public void setDateTime(int year, int month, int day, int hour, int minute) {
        selected = new int[] {year, month, day, hour, minute};
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    protected NumberPicker[] makeWheels() {
        NumberPicker[] date = dateWheels(startYear, endYear, selected[0], selected[1], selected[2]);
        wheels = new NumberPicker[] {date[0], date[1], date[2], numberWheel(0, 23, selected[3]),
                numberWheel(0, 59, selected[4])};
        return wheels;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDateTimeSet(String.valueOf(wheels[0].getValue()), twoDigits(wheels[1].getValue()),
                    twoDigits(wheels[2].getValue()), twoDigits(wheels[3].getValue()), twoDigits(wheels[4].getValue()));
        }
    }
}
