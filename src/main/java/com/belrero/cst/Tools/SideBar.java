/*
 * Draws the 28 labels in LETTERS as a vertical strip of equal slots and maps a touch's y position
 * to a slot. When the slot changes, the listener receives that label, the optional hint TextView
 * shows it, and the strip redraws with it highlighted. Lifting or cancelling clears the selection.
 * The hint view and the listener are both null-checked, so either may be set in any order or left
 * unset.
 */
package com.belrero.cst.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	public static String[] LETTERS = {"*", "A", "B", "C", "D", "E", "F", "G", "H",
		"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
		"T", "U", "V", "W", "X", "Y", "Z", "#"};

	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView hintView;

	public void setTextView(TextView hintView) {
		this.hintView = hintView;
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each label gets an equal share of the height; for example, a 560 px bar gives 20 px per
		// slot.
		float singleHeight = height * 1.0f / LETTERS.length;

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(23, 122, 126));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			if (i == selectedIndex) {
				paint.setColor(Color.BLUE);
				paint.setFakeBoldText(true);
			}
			float letterX = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of the slot, so label 3 ("C") in 20 px slots is
			// drawn at y=80.
			float letterY = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], letterX, letterY, paint);
			// Resetting drops the highlight style so only the selected label is drawn blue; the
			// loop reapplies the base style on each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();

		float moveY = event.getY();
		int oldSelectedIndex = selectedIndex;
		OnTouchingLetterChangedListener listener = this.listener;
		// Truncation maps y to a slot; for example, y=85 in a 560 px bar gives (int)4.25 = 4,
		// which is "D". Indexes outside 0..27 are ignored below.
		int tempIndex = (int)(moveY / getHeight() * LETTERS.length);

		switch (action) {
			// Lifting the finger or a cancelled gesture ends the selection: it clears the
			// highlight, hides the hint and sets a white background.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundColor(Color.WHITE);
				selectedIndex = -1;
				invalidate();
				if (hintView != null)
					hintView.setVisibility(INVISIBLE);
				break;
			default:
				// Fires only when the slot changes, so sliding within one label does not notify
				// again.
				if (oldSelectedIndex != tempIndex) {
					if (tempIndex >= 0 && tempIndex < LETTERS.length) {
						if (listener != null)
							listener.onTouchingLetterChanged(LETTERS[tempIndex]);
						if (hintView != null) {
							hintView.setText(LETTERS[tempIndex]);
							hintView.setVisibility(View.VISIBLE);

						}
						selectedIndex = tempIndex;
						invalidate();
					}
				}
				break;
		}
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}

	private OnTouchingLetterChangedListener listener;


	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}


	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
