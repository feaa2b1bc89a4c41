/*
 * Binds and clears the two view fields of HomeNewsListActivity. bind looks up listView and
 * swipeLayout in source by id, casts each one and stores it on the target. It then returns an
 * unbinder that nulls both fields a single time.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belrero.cst.widget.RefreshLayout;

public class HomeNewsListActivity$$ViewBinder<T extends HomeNewsListActivity> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from source, and the field text names the field
    // in that message.
    target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    target.swipeLayout = (RefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'"), R.id.swipe_layout, "field 'swipeLayout'");
    return unbinder;
  }

  /**
   * Protected, so a subclass can return its own ViewUnbinder that clears more fields.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends HomeNewsListActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because the first one already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      target.listView = null;
      target.swipeLayout = null;
    }
  }
}
