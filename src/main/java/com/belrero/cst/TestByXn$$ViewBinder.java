/*
 * Binds the nine annotated view fields of a TestByXn activity to views looked up by resource id,
 * and clears them again. bind finds each view as a required view, casts it to the field's type and
 * stores it. It returns an unbinder holding the target. That unbinder's unbind nulls the same nine
 * fields and then drops the target, so only the first unbind call does any work.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TestByXn$$ViewBinder<T extends TestByXn> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, but it is only returned once all nine fields are
    // assigned.
    UnbinderImpl<T> unbinder = createUnbinder(target);
    // The description string names the field, so a lookup or cast failure points at the field that
    // could not be bound.
    target.gvCar = finder.castView(finder.findRequiredView(source, R.id.gv_car, "field 'gvCar'"), R.id.gv_car, "field 'gvCar'");
    target.ivUserTx = finder.castView(finder.findRequiredView(source, R.id.iv_user_tx, "field 'ivUserTx'"), R.id.iv_user_tx, "field 'ivUserTx'");
    target.tvUsername = finder.castView(finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'"), R.id.tv_username, "field 'tvUsername'");
    target.tvAuth = finder.castView(finder.findRequiredView(source, R.id.tv_auth, "field 'tvAuth'"), R.id.tv_auth, "field 'tvAuth'");
    target.tvIdcard = finder.castView(finder.findRequiredView(source, R.id.tv_idcard, "field 'tvIdcard'"), R.id.tv_idcard, "field 'tvIdcard'");
    target.tvTele = finder.castView(finder.findRequiredView(source, R.id.tv_tele, "field 'tvTele'"), R.id.tv_tele, "field 'tvTele'");
    target.ivType = finder.castView(finder.findRequiredView(source, R.id.iv_type, "field 'ivType'"), R.id.iv_type, "field 'ivType'");
    target.tvLevelSite = finder.castView(finder.findRequiredView(source, R.id.tv_level_site, "field 'tvLevelSite'"), R.id.tv_level_site, "field 'tvLevelSite'");
    target.tvAddress = finder.castView(finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'"), R.id.tv_address, "field 'tvAddress'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass can supply its own UnbinderImpl, for example one that
   * clears extra fields.
   */
  protected UnbinderImpl<T> createUnbinder(T target) {
    return new UnbinderImpl<>(target);
  }

  protected static class UnbinderImpl<T extends TestByXn> implements Unbinder {
    private T target;

    protected UnbinderImpl(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is set to null after the first call, so a second unbind throws here instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * This must list exactly the fields assigned in bind; a field added there but not here keeps
     * its view reference after unbind.
     */
    protected void clearFields(T target) {
      target.gvCar = null;
      target.ivUserTx = null;
      target.tvUsername = null;
      target.tvAuth = null;
      target.tvIdcard = null;
      target.tvTele = null;
      target.ivType = null;
      target.tvLevelSite = null;
      target.tvAddress = null;
    }
  }
}
