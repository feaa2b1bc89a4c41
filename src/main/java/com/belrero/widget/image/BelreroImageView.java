package com.belrero.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * A picture loaded by URL, with a spinner while it loads. Unless turned off with setScaleEnable,
 * two fingers zoom it (1x to 4x).
 */
public class BelreroImageView extends FrameLayout {

    private final ImageView image;
    private final ProgressBar progress;
    private boolean scaleEnable = true;

    private final Callback loaded = new Callback() {
        @Override
        public void onSuccess() {
            hideLoading();
        }

        @Override
        public void onError() {
            hideLoading();
        }
    };

    private final ScaleGestureDetector zoom;

    public BelreroImageView(Context context) {
        this(context, null);
    }

    public BelreroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        zoom = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, image.getScaleX() * detector.getScaleFactor()));
                image.setScaleX(scale);
                image.setScaleY(scale);
                return true;
            }
        });
    }

    public void setImageUrl(String url) {
        load(url, null, true);
    }

    /** Loads the picture anew each time, for pictures that change under the same URL. */
    public void setImageUrlNotCache(String url) {
        load(url, null, false);
    }

    public void loadImage(String url, ImageLoadOptions options) {
        load(url, options, true);
    }

    public void loadResource(int drawableRes) {
        hideLoading();
        image.setImageResource(drawableRes);
    }

    public void setBaseScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    private void load(String url, ImageLoadOptions options, boolean cached) {
        if (url == null || url.length() == 0) {
            image.setImageDrawable(null);
            return;
        }
        showLoading();
        ImageLoader.getInstance(getContext()).display(url, image, options, cached, loaded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnable) {
            zoom.onTouchEvent(event);
        }
        return super.onTouchEvent(event) || scaleEnable;
    }
}
