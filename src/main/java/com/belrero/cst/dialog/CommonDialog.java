/*
 * Wraps a single AlertDialog, created in the constructor, and fills its window with one of several
 * custom layouts each time a show method is called. Every show method calls show() first and then
 * replaces the window's content view, so the view lookups that follow search the layout just set.
 * The text variants put the constructor's title into the title view. The image variants ignore the
 * title and instead size or fill an image. All variants except showActionDialog wire at least one
 * view to dismiss the shared dialog.
 */
package com.belrero.cst.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.photo.MatrixImageView;
import com.belrero.cst.util.ImageCompressor;

public class CommonDialog {
	String title;
	Context context;
	AlertDialog alertDialog;

	public CommonDialog(Context context, String title) {
		this.context = context;
		this.title = title;
		// The dialog is created here but not shown. Every show method reuses it, so calling two of
		// them on one instance swaps the content of the same window.
		alertDialog = new AlertDialog.Builder(this.context).create();

	}

	/**
	 * Gives callers a handle for dismissing the dialog themselves. This is needed for the
	 * listeners passed to showActionDialog and to the left button of showTwoButtonDialog, because
	 * neither is wrapped with a dismiss.
	 */
	public AlertDialog getDialog() {
		return alertDialog;
	}

	public void showTitleDialog() {
		// Shown before setContentView, so getWindow() returns the live window and findViewById
		// resolves against dialog_base2.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_base2);
		Button btnSure = (Button) window.findViewById(R.id.btnSure);
		TextView titleTextView = (TextView) window.findViewById(R.id.tvTitle);
		titleTextView.setText(title);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	public void showActionDialog(View.OnClickListener listener) {
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_base2);
		Button btnSure = (Button) window.findViewById(R.id.btnSure);
		TextView titleTextView = (TextView) window.findViewById(R.id.tvTitle);
		titleTextView.setText(title);
		// The caller's listener fully owns the confirm button. Nothing here dismisses the dialog,
		// so the listener has to do it through getDialog() when needed.
		btnSure.setOnClickListener(listener);
		
	}

	public void showTwoButtonDialog(View.OnClickListener listener) {
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_base1);
		TextView titleTextView = (TextView) window.findViewById(R.id.tvTitle);
		Button btnLeft = (Button) window.findViewById(R.id.btnLeft);
		Button btnRight = (Button) window.findViewById(R.id.btnRight);
		titleTextView.setText(title);
		// The left button runs the caller's listener, while the right button only closes the
		// dialog.
		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	public void showImageDialog(String imageUrl) {
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_image);
		FrameLayout fl = (FrameLayout) window.findViewById(R.id.ll1);
		MatrixImageView iv = (MatrixImageView) window.findViewById(R.id.iv);
		
		// Screen width and height in pixels from the default display. The frame and the image view
		// are both set to these values below, so the picture covers the whole screen.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		double rotio = width / height;
		
		ViewGroup.LayoutParams params = fl.getLayoutParams();
		ViewGroup.LayoutParams params1 = iv.getLayoutParams();
		// The existing layout params objects are edited in place, so the new sizes are picked up
		// when the freshly set layout is measured.
		params.height =height;
		params.width = width;
		params1.width = width;
		params1.height = height;

		
		// ImageCompressor loads the picture from the given url into the view. A tap on either the
		// frame or the image closes the dialog.
		ImageCompressor.getInstance(context).displayImage(imageUrl, iv);
		fl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}
	
	  /**
	   * Uses the same full-screen sizing as showImageDialog, but with dialog_image1. A drawable
	   * resource id is set as the image view's background instead of a loaded url.
	   */
	  public void showImageResDialog(int bg){
		 alertDialog.show();
	     Window window = alertDialog.getWindow();  
		 window.setContentView(R.layout.dialog_image1); 
		 FrameLayout fl = (FrameLayout)window.findViewById(R.id.ll1);
		 ImageView iv = (ImageView)window.findViewById(R.id.iv);
		 
		 WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		 int width = wm.getDefaultDisplay().getWidth();
		 int height = wm.getDefaultDisplay().getHeight();
			
		 double rotio = width / height;
			
		 ViewGroup.LayoutParams params = fl.getLayoutParams();
		 ViewGroup.LayoutParams params1 = iv.getLayoutParams();
		 params.height =height;
		 params.width = width;
		 params1.width = width;
		 params1.height = height;
		 iv.setBackgroundResource(bg);
		 fl.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		 iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
    }
	
	/**
	 * Uses dialog_image2 without resizing, so the image keeps the size that layout gives it. A tap
	 * on the frame or the image dismisses the dialog.
	 */
	public void showSmallImageDialog(int bg){	
		alertDialog.show();
	    Window window = alertDialog.getWindow();  
		window.setContentView(R.layout.dialog_image2); 
		FrameLayout fl = (FrameLayout)window.findViewById(R.id.ll1);
		ImageView iv = (ImageView)window.findViewById(R.id.iv);
		iv.setBackgroundResource(bg);
		  fl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		 iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}
	

}
