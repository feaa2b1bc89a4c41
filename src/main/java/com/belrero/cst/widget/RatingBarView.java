package com.belrero.cst.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of five stars; a tap on a star rates that many and tells the listener. */
public class RatingBarView extends LinearLayout {

    public interface OnRatingListener {
        void onRating(Object sender, int rating);
    }

    private static final int STARS = 5;
    private OnRatingListener listener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            final int stars = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setPadding(4, 0, 4, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(stars);
                    if (listener != null) {
                        listener.onRating(RatingBarView.this, stars);
                    }
                }
            });
            addView(star);
        }
        setRating(0);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    private void setRating(int rating) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(0xF5, 0xA6, 0x23) : Color.LTGRAY);
        }
    }
}
