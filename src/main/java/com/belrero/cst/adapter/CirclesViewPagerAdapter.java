/*
 * A BasePageAdapter subclass that passes null for both constructor arguments; its protected
 * constructor limits creation to subclasses and this package.
 */
package com.belrero.cst.adapter;

import com.belrero.adapter.BasePageAdapter;

public class CirclesViewPagerAdapter extends BasePageAdapter {

    protected CirclesViewPagerAdapter() {
        super(null, null);
    }
}
