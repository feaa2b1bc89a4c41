/*
 * Binds the six view fields of IllegalDealingActivity from its layout and returns an unbinder that
 * clears them again. bind looks up each view by its id as a required view and casts it to the
 * field's type. The returned ViewBinderUnbinder holds the target until unbind sets the same six
 * fields to null, and a second unbind call throws.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belrero.cst.widget.RefreshLayout;

public class IllegalDealingActivity$$ViewBinder<T extends IllegalDealingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and keeps the target so unbind can later reach the
    // same fields. Subclasses can supply their own unbinder through createUnbinder.
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    target.tvCarNum = finder.castView(finder.findRequiredView(source, R.id.tvCarNum, "field 'tvCarNum'"), R.id.tvCarNum, "field 'tvCarNum'");
    target.violateNumber = finder.castView(finder.findRequiredView(source, R.id.violateNumber, "field 'violateNumber'"), R.id.violateNumber, "field 'violateNumber'");
    target.violateFine = finder.castView(finder.findRequiredView(source, R.id.violateFine, "field 'violateFine'"), R.id.violateFine, "field 'violateFine'");
    target.violateScore = finder.castView(finder.findRequiredView(source, R.id.violateScore, "field 'violateScore'"), R.id.violateScore, "field 'violateScore'");
    target.listView = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    target.swipeLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'"), R.id.swipe_layout, "field 'swipeLayout'");
    return unbinder;
  }

  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<>(target);
  }

  protected static class ViewBinderUnbinder<T extends IllegalDealingActivity> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after unbindViews is what makes a repeated unbind throw here instead of
      // clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      target.tvCarNum = null;
      target.violateNumber = null;
      target.violateFine = null;
      target.violateScore = null;
      target.listView = null;
      target.swipeLayout = null;
    }
  }
}
