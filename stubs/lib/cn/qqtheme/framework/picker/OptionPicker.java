package cn.qqtheme.framework.picker;

import java.util.List;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Stand-in for AndroidPicker (cn.qqtheme.framework), which is not served: a picker of one of the
 * given texts; confirming hands the chosen text to the listener.
 */
public class OptionPicker extends WheelPicker {

    public interface OnOptionSelectListener {
        void onOptionSelected(String option);
    }

    private final String[] options;
    private boolean cycleDisable;
    private String selected;
    private OnOptionSelectListener listener;
    private NumberPicker wheel;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    public OptionPicker(Activity activity, List<String> options) {
        this(activity, options.toArray(new String[0]));
    }

    /** Whether the wheel stops at its ends instead of going round. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** The text the wheel starts on; one not among the options leaves it on the first. */
    public void setSelectedItem(String option) {
        selected = option;
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected NumberPicker[] makeWheels() {
        wheel = numberWheel(0, options.length - 1, java.util.Arrays.asList(options).indexOf(selected));
        wheel.setDisplayedValues(options);
        wheel.setWrapSelectorWheel(!cycleDisable);
        return new NumberPicker[] {wheel};
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onOptionSelected(options[wheel.getValue()]);
        }
    }
}
