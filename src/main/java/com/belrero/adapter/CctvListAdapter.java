package com.belrero.adapter;

import com.belrero.bean.Item;

/**
 * The camera grid's list. Its screens hand their grid fragment what to do when a picture is
 * removed from a list of liked ones.
 */
public class CctvListAdapter {

    public interface OnDeleteListener {
        void onDelete(Item item);
    }
}
