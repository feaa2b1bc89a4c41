/*
 * Base fragment whose view comes wholly from the subclass's createView instead of the inflater
 * arguments.
 */
package com.belrero.cst.newswidget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BiseFragment extends Fragment {
    protected abstract View createView();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflater, container and saved state are dropped here, so createView must build its own
        // unattached view.
        return createView();
    }
}
