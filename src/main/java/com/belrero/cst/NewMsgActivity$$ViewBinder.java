/*
 * Binds NewMsgActivity's listView and swipeLayout fields to views found by id in the given source.
 * It returns an unbinder that later sets both fields back to null.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belrero.cst.widget.RefreshLayout;

public class NewMsgActivity$$ViewBinder<T extends NewMsgActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups and keeps the target, so it can clear the same
    // fields later.
    Unbinder unbinder = createUnbinder(target);
    View view;
    // If the id is missing, findRequiredView fails, and the quoted field name appears in its error
    // message.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    return unbinder;
  }

  /**
   * This is protected so a subclass can return its own BindingUnbinder, for example one that
   * clears extra fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends NewMsgActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws instead of clearing
      // the fields again.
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
