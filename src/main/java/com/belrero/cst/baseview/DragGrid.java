package com.belrero.cst.baseview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of the user's own channels on the customise screen, as tall as all its rows. The
 * screen tells a move out of it from a move into it by this type.
 */
public class DragGrid extends OtherGridView {

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
