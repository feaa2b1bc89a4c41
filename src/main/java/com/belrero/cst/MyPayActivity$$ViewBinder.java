/*
 * Binds MyPayActivity's annotated view fields to views found in its layout and wires the rl1 click
 * to the activity's onClick method. It returns an unbinder that later clears those fields. bind
 * must run after the activity's content view is set, because every lookup is required. unbind
 * nulls the fields, detaches the click listener, and may run only once.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belrero.cst.widget.RefreshLayout;

public class MyPayActivity$$ViewBinder<T extends MyPayActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup fails with the quoted description if the id is missing from the layout.
    // castView then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl1, "field 'rl1' and method 'onClick'");
    target.rl1 = finder.castView(view, R.id.rl1, "field 'rl1'");
    // The rl1 view is kept on the unbinder so clearFields can still detach its click listener
    // after the activity's field is nulled.
    unbinder.rl1View = view;
    // The debouncing listener forwards each accepted click to the activity's onClick, which opens
    // the status filter dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends MyPayActivity> implements Unbinder {
    private T target;

    View rl1View;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Because target is nulled after the first unbind, a second call fails here instead of
      // clearing fields on a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.iv1 = null;
      target.tv1 = null;
      target.tvTitle = null;
      rl1View.setOnClickListener(null);
      target.rl1 = null;
      target.listView = null;
      target.swipeLayout = null;
    }
  }
}
