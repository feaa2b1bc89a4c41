package com.belrero.widget.image;

/** The size, in px, that a picture is scaled to when it is loaded; 0 keeps its own size. */
public class ImageLoadOptions {

    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
