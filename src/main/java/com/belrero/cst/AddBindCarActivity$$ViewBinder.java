/*
 * Connects an AddBindCarActivity's views to its fields and to its click handler, and later removes
 * those links. bind looks up each view by id through the Finder, casts it and stores it in the
 * matching target field. For each clickable view it also records the view in a ViewUnbinder and
 * attaches a debouncing listener that forwards to target.onViewClicked. The returned ViewUnbinder
 * keeps the target and the recorded views. Its unbind removes the listeners and nulls the target's
 * fields, and it can run only once.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ch.ielse.view.SwitchView;

/**
 * Binder for the activity's layout; T may be a subclass of AddBindCarActivity, so the same wiring
 * serves subclasses.
 */
public class AddBindCarActivity$$ViewBinder<T extends AddBindCarActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view found below can be stored in it;
    // subclasses can override createUnbinder to return their own unbinder.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when source has no view with this id, and castView fails when the
    // view is not of the field's type; the quoted description names the field in either error.
    target.edLevelNumber = finder.castView((View) finder.findRequiredView(source, R.id.ed_level_number, "field 'edLevelNumber'"), R.id.ed_level_number, "field 'edLevelNumber'");
    target.tvLevelCarnumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_level_carnumber, "field 'tvLevelCarnumber'"), R.id.tv_level_carnumber, "field 'tvLevelCarnumber'");
    // The found view is kept in a local variable because it is needed three times: cast into the
    // field, stored in the unbinder and given a listener.
    view = finder.findRequiredView(source, R.id.rl_number_type, "field 'rlNumberType' and method 'onViewClicked'");
    target.rlNumberType = finder.castView(view, R.id.rl_number_type, "field 'rlNumberType'");
    unbinder.rlNumberTypeView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a double tap
    // calls onViewClicked once; every clickable view shares that one handler, which chooses its
    // action from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onViewClicked can switch on p0.getId().
        target.onViewClicked(p0);
      }
    });
    target.edLevelName = finder.castView((View) finder.findRequiredView(source, R.id.ed_level_name, "field 'edLevelName'"), R.id.ed_level_name, "field 'edLevelName'");
    target.edLevelCall = finder.castView((View) finder.findRequiredView(source, R.id.ed_level_call, "field 'edLevelCall'"), R.id.ed_level_call, "field 'edLevelCall'");
    target.edLevelIdcard = finder.castView((View) finder.findRequiredView(source, R.id.ed_level_idcard, "field 'edLevelIdcard'"), R.id.ed_level_idcard, "field 'edLevelIdcard'");
    view = finder.findRequiredView(source, R.id.switch_bt, "field 'switchBt' and method 'onViewClicked'");
    target.switchBt = finder.castView(view, R.id.switch_bt, "field 'switchBt'");
    unbinder.switchBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_1, "field 'ivPhoto1' and method 'onViewClicked'");
    target.ivPhoto1 = finder.castView(view, R.id.iv_photo_1, "field 'ivPhoto1'");
    unbinder.photo1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_1_delete, "field 'ivPhoto1Delete' and method 'onViewClicked'");
    target.ivPhoto1Delete = finder.castView(view, R.id.iv_photo_1_delete, "field 'ivPhoto1Delete'");
    unbinder.photo1DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_2, "field 'ivPhoto2' and method 'onViewClicked'");
    target.ivPhoto2 = finder.castView(view, R.id.iv_photo_2, "field 'ivPhoto2'");
    unbinder.photo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_2_delete, "field 'ivPhoto2Delete' and method 'onViewClicked'");
    target.ivPhoto2Delete = finder.castView(view, R.id.iv_photo_2_delete, "field 'ivPhoto2Delete'");
    unbinder.photo2DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_3, "field 'ivPhoto3' and method 'onViewClicked'");
    target.ivPhoto3 = finder.castView(view, R.id.iv_photo_3, "field 'ivPhoto3'");
    unbinder.photo3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_3_delete, "field 'ivPhoto3Delete' and method 'onViewClicked'");
    target.ivPhoto3Delete = finder.castView(view, R.id.iv_photo_3_delete, "field 'ivPhoto3Delete'");
    unbinder.photo3DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_4, "field 'ivPhoto4' and method 'onViewClicked'");
    target.ivPhoto4 = finder.castView(view, R.id.iv_photo_4, "field 'ivPhoto4'");
    unbinder.photo4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_4_delete, "field 'ivPhoto4Delete' and method 'onViewClicked'");
    target.ivPhoto4Delete = finder.castView(view, R.id.iv_photo_4_delete, "field 'ivPhoto4Delete'");
    unbinder.photo4DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four sample-photo views have no field in the target; they are looked up only to get a
    // listener and are kept in the unbinder so it can be removed.
    view = finder.findRequiredView(source, R.id.iv_show_photo1, "method 'onViewClicked'");
    unbinder.showPhoto1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo2, "method 'onViewClicked'");
    unbinder.showPhoto2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo3, "method 'onViewClicked'");
    unbinder.showPhoto3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo4, "method 'onViewClicked'");
    unbinder.showPhoto4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The caller keeps this unbinder and calls unbind when the views go away.
    return unbinder;
  }

  /**
   * Extension point that lets a subclass return a ViewUnbinder subclass which clears extra
   * bindings.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /**
   * Holds the state needed to undo bind: the target and each view that received a listener.
   */
  protected static class ViewUnbinder<T extends AddBindCarActivity> implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind call is detected.
     */
    private T target;

    /**
     * Each of these is assigned in bind before bind returns, so unbindViews dereferences them
     * without null checks.
     */
    View rlNumberTypeView;
    View switchBtView;
    View photo1View;
    View photo1DeleteView;
    View photo2View;
    View photo2DeleteView;
    View photo3View;
    View photo3DeleteView;
    View photo4View;
    View photo4DeleteView;
    View showPhoto1View;
    View showPhoto2View;
    View showPhoto3View;
    View showPhoto4View;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws IllegalStateException rather than clearing fields and listeners
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Dropping the reference lets the activity be garbage collected even while this unbinder
      // object is still referenced.
      target = null;
    }

    /**
     * Removing each listener cuts the link from the view back to the target through the anonymous
     * listener, and nulling the fields drops the target's links to its views.
     */
    protected void unbindViews(T target) {
      target.edLevelNumber = null;
      target.tvLevelCarnumber = null;
      rlNumberTypeView.setOnClickListener(null);
      target.rlNumberType = null;
      target.edLevelName = null;
      target.edLevelCall = null;
      target.edLevelIdcard = null;
      switchBtView.setOnClickListener(null);
      target.switchBt = null;
      photo1View.setOnClickListener(null);
      target.ivPhoto1 = null;
      photo1DeleteView.setOnClickListener(null);
      target.ivPhoto1Delete = null;
      photo2View.setOnClickListener(null);
      target.ivPhoto2 = null;
      photo2DeleteView.setOnClickListener(null);
      target.ivPhoto2Delete = null;
      photo3View.setOnClickListener(null);
      target.ivPhoto3 = null;
      photo3DeleteView.setOnClickListener(null);
      target.ivPhoto3Delete = null;
      photo4View.setOnClickListener(null);
      target.ivPhoto4 = null;
      photo4DeleteView.setOnClickListener(null);
      target.ivPhoto4Delete = null;
      // The sample-photo views got only listeners in bind, so there is no target field to clear
      // for them.
      showPhoto1View.setOnClickListener(null);
      showPhoto2View.setOnClickListener(null);
      showPhoto3View.setOnClickListener(null);
      showPhoto4View.setOnClickListener(null);
    }
  }
}
