package com.belrero.bean;

import android.os.Bundle;

/** A page of a fragment pager: the fragment's class and the arguments it is made with. */
public class FragmentInfo {

    private final Class<?> fragmentClass;
    private final Bundle args;

    public FragmentInfo(Class<?> fragmentClass, Bundle args) {
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArgs() {
        return args;
    }
}
