/*
 * Wires the activity's list field and refresh-layout field to the views found by id in the source.
 * It returns an unbinder that clears those same two fields, and that unbinder can be used only
 * once.
 */
package com.belrero;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belrero.cst.R;
import com.belrero.cst.widget.RefreshLayout;

public class ViolationInfoActivity$$ViewBinder<T extends ViolationInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup and keeps the target until unbind. A subclass can
    // override createUnbinder to return an extended unbinder.
    ViolationInfoActivity$$ViewBinder.ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view is required and then cast to the field's type; the text passed along names the
    // field for the finder's error reporting.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = (RefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'swipeLayout'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends ViolationInfoActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned; it is protected so a subclass can clear more.
     */
    protected void unbindFields(T target) {
      target.listView = null;
      target.swipeLayout = null;
    }
  }
}
