package com.belrero.cst.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a WheelView that show text: each row is inflated from itemLayout, and its text view
 * (itemTextResource, or the row itself when 0) shows getItemText. The current item's text is
 * larger (selectedTextSize, sp) than the others' (textSize). getItemViews lists the text views made.
 */
public abstract class TextWheelAdapter {

    private final Context context;
    private final int itemLayout;
    private int itemTextResource;
    private final int currentIndex;
    private final int selectedTextSize;
    private final int textSize;
    private final ArrayList<View> itemViews = new ArrayList<View>();

    protected TextWheelAdapter(Context context, int itemLayout, int itemTextResource, int currentIndex,
                               int selectedTextSize, int textSize) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.selectedTextSize = selectedTextSize;
        this.textSize = textSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View row = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? row : row.findViewById(itemTextResource));
        if (index >= 0 && index < getItemsCount()) {
            text.setText(getItemText(index));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == currentIndex ? selectedTextSize : textSize);
            if (!itemViews.contains(text)) {
                itemViews.add(text);
            }
        }
        return row;
    }
}
