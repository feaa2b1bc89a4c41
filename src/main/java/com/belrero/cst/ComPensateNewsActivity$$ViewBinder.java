/*
 * Binds ComPensateNewsActivity's listView and swipeLayout fields to the views R.id.listView and
 * R.id.swipe_layout through findRequiredView, which requires each view to be present. It returns
 * an Unbinder that later sets those two fields back to null.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belrero.cst.widget.RefreshLayout;

public class ComPensateNewsActivity$$ViewBinder<T extends ComPensateNewsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    target.swipeLayout = (RefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'"), R.id.swipe_layout, "field 'swipeLayout'");
    return unbinder;
  }

  /**
   * A protected hook that lets a subclass supply its own ViewUnbinder, for example one whose
   * releaseFields clears more fields.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends ComPensateNewsActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks bindings already released, so a second unbind throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      target = null;
    }

    protected void releaseFields(final T target) {
      target.listView = null;
      target.swipeLayout = null;
    }
  }
}
