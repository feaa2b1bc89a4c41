package cn.qqtheme.framework.picker;

import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which is not served: what its pickers share,
 * a dialog of wheels (android.widget.NumberPicker) side by side, with a confirm button that hands
 * what the wheels show to the picker's listener, and a cancel button.
 */
public abstract class WheelPicker {

    protected final Activity activity;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** The wheels, from left to right. */
    protected abstract NumberPicker[] makeWheels();

    /** Hands the chosen values to the listener. */
    protected abstract void onSubmit();

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        for (NumberPicker wheel : makeWheels()) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(activity).setView(row).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                }).show();
    }

    /** A wheel of the numbers min to max, starting on value (kept within them). */
    protected NumberPicker numberWheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    /** Year, month and day wheels; the day wheel ends on the last day of the chosen month. */
    protected NumberPicker[] dateWheels(int startYear, int endYear, int year, int month, int day) {
        final NumberPicker years = numberWheel(startYear, endYear, year);
        final NumberPicker months = numberWheel(1, 12, month);
        final NumberPicker days = numberWheel(1, 31, day);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker wheel, int oldValue, int newValue) {
                Calendar first = Calendar.getInstance();
                first.set(years.getValue(), months.getValue() - 1, 1);
                days.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        years.setOnValueChangedListener(monthLength);
        months.setOnValueChangedListener(monthLength);
        monthLength.onValueChange(months, month, month);
        days.setValue(Math.max(1, Math.min(days.getMaxValue(), day)));
        return new NumberPicker[] {years, months, days};
    }

    /** A month, day, hour or minute as the pickers hand it on: two digits. */
    protected static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
