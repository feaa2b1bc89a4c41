package io.rong.imageloader.core.display;

/**
 * Stand-in for Rong Cloud IM's copy of Universal Image Loader (io.rong.imageloader), which is not
 * served: fades an image in over the given ms; it is Universal Image Loader's own (served).
 */
public class FadeInBitmapDisplayer extends com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer {

    public FadeInBitmapDisplayer(int durationMillis) {
        super(durationMillis);
    }
}
