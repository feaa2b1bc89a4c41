/*
 * Binds the fourteen annotated view fields of CarInfoActivity from a view source and later clears
 * them. bind looks up each required view by id, casts it to the field's type and assigns it, then
 * returns a BindingUnbinder that holds the target. Calling unbind on that object sets the same
 * fields back to null. The fields set in bind and cleared in unbindViews must stay in step with
 * the @BindView fields of the activity.
 */
package com.belrero.cst;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CarInfoActivity$$ViewBinder<T extends CarInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    // ButterKnife's findRequiredView throws an IllegalStateException that includes the given field
    // description when the id is absent from the source. So a layout missing any of these ids
    // stops binding.
    target.tvCarType = finder.castView(finder.<View>findRequiredView(source, R.id.tv_car_type, "field 'tvCarType'"), R.id.tv_car_type, "field 'tvCarType'");
    target.tvCarNum = finder.castView(finder.<View>findRequiredView(source, R.id.tv_car_num, "field 'tvCarNum'"), R.id.tv_car_num, "field 'tvCarNum'");
    target.tvCarFa = finder.castView(finder.<View>findRequiredView(source, R.id.tv_car_fa, "field 'tvCarFa'"), R.id.tv_car_fa, "field 'tvCarFa'");
    target.tvCarShibie = finder.castView(finder.<View>findRequiredView(source, R.id.tv_car_shibie, "field 'tvCarShibie'"), R.id.tv_car_shibie, "field 'tvCarShibie'");
    target.tvNs = finder.castView(finder.<View>findRequiredView(source, R.id.tv_ns, "field 'tvNs'"), R.id.tv_ns, "field 'tvNs'");
    target.tvCarTime = finder.castView(finder.<View>findRequiredView(source, R.id.tv_car_time, "field 'tvCarTime'"), R.id.tv_car_time, "field 'tvCarTime'");
    target.llCar = finder.castView(finder.<View>findRequiredView(source, R.id.ll_car, "field 'llCar'"), R.id.ll_car, "field 'llCar'");
    target.tvName = finder.castView(finder.<View>findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvDrivernum = finder.castView(finder.<View>findRequiredView(source, R.id.tv_drivernum, "field 'tvDrivernum'"), R.id.tv_drivernum, "field 'tvDrivernum'");
    target.tvDaNum = finder.castView(finder.<View>findRequiredView(source, R.id.tv_da_num, "field 'tvDaNum'"), R.id.tv_da_num, "field 'tvDaNum'");
    target.tvExchangeNum = finder.castView(finder.<View>findRequiredView(source, R.id.tv_exchange_num, "field 'tvExchangeNum'"), R.id.tv_exchange_num, "field 'tvExchangeNum'");
    target.tvScr = finder.castView(finder.<View>findRequiredView(source, R.id.tv_scr, "field 'tvScr'"), R.id.tv_scr, "field 'tvScr'");
    target.tvTimeDriver = finder.castView(finder.<View>findRequiredView(source, R.id.tv_time_driver, "field 'tvTimeDriver'"), R.id.tv_time_driver, "field 'tvTimeDriver'");
    target.llDriver = finder.castView(finder.<View>findRequiredView(source, R.id.ll_driver, "field 'llDriver'"), R.id.ll_driver, "field 'llDriver'");
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can return an unbinder that also clears its own
   * fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  protected static class BindingUnbinder<T extends CarInfoActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind works only once: a second call throws, because target was set to null by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Sets each bound field to null, so the activity no longer refers to its views after
     * unbinding.
     */
    protected void unbindViews(T target) {
      target.tvCarType = null;
      target.tvCarNum = null;
      target.tvCarFa = null;
      target.tvCarShibie = null;
      target.tvNs = null;
      target.tvCarTime = null;
      target.llCar = null;
      target.tvName = null;
      target.tvDrivernum = null;
      target.tvDaNum = null;
      target.tvExchangeNum = null;
      target.tvScr = null;
      target.tvTimeDriver = null;
      target.llDriver = null;
    }
  }
}
