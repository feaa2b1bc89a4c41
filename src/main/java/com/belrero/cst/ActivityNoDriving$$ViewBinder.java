/*
 * Binds ActivityNoDriving's annotated view fields by looking each one up in the given source
 * through the Finder, and fails if a required view is missing. It also wires the add-driving
 * button to the target's onClick through a debouncing listener. bind returns a ViewUnbinder that
 * keeps the button view; its unbind clears every bound field and the button's listener, and may
 * run only once per binding.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ActivityNoDriving$$ViewBinder<T extends ActivityNoDriving> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    // castView checks the found view against the field's type; the description text is used only
    // in the failure message.
    target.ivUserTx = finder.castView(finder.findRequiredView(source, R.id.iv_user_tx, "field 'ivUserTx'"), R.id.iv_user_tx, "field 'ivUserTx'");
    target.tvUsername = finder.castView(finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'"), R.id.tv_username, "field 'tvUsername'");
    target.tvTypename = finder.castView(finder.findRequiredView(source, R.id.tv_typename, "field 'tvTypename'"), R.id.tv_typename, "field 'tvTypename'");
    target.tvIdcard = finder.castView(finder.findRequiredView(source, R.id.tv_idcard, "field 'tvIdcard'"), R.id.tv_idcard, "field 'tvIdcard'");
    target.tvTele = finder.castView(finder.findRequiredView(source, R.id.tv_tele, "field 'tvTele'"), R.id.tv_tele, "field 'tvTele'");
    target.tvType = finder.castView(finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
    View view;
    view = finder.findRequiredView(source, R.id.add_driving, "field 'addDriving' and method 'onClick'");
    target.addDriving = finder.castView(view, R.id.add_driving, "field 'addDriving'");
    // Kept on the unbinder so clearFields can detach the listener from this same view.
    unbinder.addDrivingView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens the next screen only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return an unbinder that clears extra fields.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends ActivityNoDriving> implements Unbinder {
    private T target;

    View addDrivingView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so a second call throws here instead of clearing
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.ivUserTx = null;
      target.tvUsername = null;
      target.tvTypename = null;
      target.tvIdcard = null;
      target.tvTele = null;
      target.tvType = null;

      addDrivingView.setOnClickListener(null);
      target.addDriving = null;
    }
  }
}
