package com.belrero.cst.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text of a payment row, which wraps over as many lines as it needs. */
public class AutoWrapTextView extends TextView {

    public AutoWrapTextView(Context context) {
        super(context);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(false);
    }
}
