/*
 * Shows a message body in a scrollable text view and closes the dialog on any touch. Content is
 * built in onCreate rather than in the constructor, so the message given to the constructor is
 * read only when the dialog is first shown.
 */
package com.belrero.cst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.model.Message;

public class PlanDialog extends Dialog{
	private TextView affairView;
	private Message message;
	public PlanDialog(Context context, int theme,Message message) {
		super(context, theme);
		this.message = message;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
	}
	private void initContent()
	{
		setContentView(R.layout.plan_dialog);
		affairView = (TextView)findViewById(R.id.tv_plan_affair);
		// Lets a body longer than the view be scrolled inside the TextView itself.
		affairView.setMovementMethod(ScrollingMovementMethod.getInstance());
		affairView.setText(message.getMessagebody());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes the dialog before default handling.
		this.dismiss();
		return super.onTouchEvent(event);
	}
}
