/*
 * Wires AddPapersActivity's layout to its fields and its single click handler, in the ButterKnife
 * generated-binder style. bind looks up each required view in source through the Finder, casts it
 * and assigns it to the matching activity field. For each clickable view it attaches a
 * DebouncingOnClickListener that forwards to target.onViewClicked. Each clickable view is also
 * kept on an ActivityUnbinder, which bind returns. Calling that unbinder's unbind once nulls the
 * fields and detaches every listener; a second call throws.
 */
package com.belrero.cst;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ch.ielse.view.SwitchView;

/**
 * Writes straight into the activity's package-private fields, so it must stay in the same package
 * as AddPapersActivity. The bound T lets it serve any subclass of that activity.
 */
public class AddPapersActivity$$ViewBinder<T extends AddPapersActivity> implements ViewBinder<T> {
  /**
   * Binding runs in layout order and stops at the first absent view, because findRequiredView
   * fails instead of returning null. In that case the fields already assigned stay set and no
   * unbinder is returned.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored on it as soon
    // as it is found.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    // The description string names the field, and the method where there is one, for the error
    // raised when the id is missing from the layout.
    target.edLevelSite = finder.castView(finder.findRequiredView(source, R.id.ed_level_site, "field 'edLevelSite'"), R.id.ed_level_site, "field 'edLevelSite'");
    target.tvLevelSite = finder.castView(finder.findRequiredView(source, R.id.tv_level_site, "field 'tvLevelSite'"), R.id.tv_level_site, "field 'tvLevelSite'");
    target.tv_level_carnumber = finder.castView(finder.findRequiredView(source, R.id.tv_level_carnumber, "field 'tv_level_carnumber'"), R.id.tv_level_carnumber, "field 'tv_level_carnumber'");
    // Clickable views follow one pattern: look the view up once as a plain View, keep it on the
    // unbinder, cast it into the field, then attach the listener. The cast and the listener share
    // that single lookup.
    unbinder.siteRow = (View) finder.findRequiredView(source, R.id.rl_site, "field 'rlSite' and method 'onViewClicked'");
    target.rlSite = finder.castView(unbinder.siteRow, R.id.rl_site, "field 'rlSite'");
    // The listener captures the final target parameter, so the view holds a reference to the
    // activity until unbindViews removes the listener.
    unbinder.siteRow.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every clickable view forwards to the same onViewClicked, which tells them apart by view
        // id.
        target.onViewClicked(p0);
      }
    });
    unbinder.switchBindView = (View) finder.findRequiredView(source, R.id.switch_bt, "field 'switchBt' and method 'onViewClicked'");
    target.switchBt = finder.castView(unbinder.switchBindView, R.id.switch_bt, "field 'switchBt'");
    unbinder.switchBindView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A plain input field with no click handling, so nothing is kept on the unbinder for it.
    target.edLevelNumber = finder.castView(finder.findRequiredView(source, R.id.ed_level_number, "field 'edLevelNumber'"), R.id.ed_level_number, "field 'edLevelNumber'");
    unbinder.typeRow = (View) finder.findRequiredView(source, R.id.rl_level_type, "field 'rlLevelType' and method 'onViewClicked'");
    target.rlLevelType = finder.castView(unbinder.typeRow, R.id.rl_level_type, "field 'rlLevelType'");
    unbinder.typeRow.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edLevelName = finder.castView(finder.findRequiredView(source, R.id.ed_level_name, "field 'edLevelName'"), R.id.ed_level_name, "field 'edLevelName'");
    target.edLevelCall = finder.castView(finder.findRequiredView(source, R.id.ed_level_call, "field 'edLevelCall'"), R.id.ed_level_call, "field 'edLevelCall'");
    target.edLevelIdcard = finder.castView(finder.findRequiredView(source, R.id.ed_level_idcard, "field 'edLevelIdcard'"), R.id.ed_level_idcard, "field 'edLevelIdcard'");
    unbinder.switch2View = (View) finder.findRequiredView(source, R.id.switch_bt2, "field 'switchBt2' and method 'onViewClicked'");
    target.switchBt2 = finder.castView(unbinder.switch2View, R.id.switch_bt2, "field 'switchBt2'");
    unbinder.switch2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four layout groups are only shown or hidden by the activity, so they get a field but
    // no listener.
    target.llIsbind = finder.castView(finder.findRequiredView(source, R.id.ll_isbind, "field 'llIsbind'"), R.id.ll_isbind, "field 'llIsbind'");
    target.linearLayout6 = finder.castView(finder.findRequiredView(source, R.id.linearLayout6, "field 'linearLayout6'"), R.id.linearLayout6, "field 'linearLayout6'");
    target.linearLayout7 = finder.castView(finder.findRequiredView(source, R.id.linearLayout7, "field 'linearLayout7'"), R.id.linearLayout7, "field 'linearLayout7'");
    target.ll_level2 = finder.castView(finder.findRequiredView(source, R.id.ll_level2, "field 'll_level2'"), R.id.ll_level2, "field 'll_level2'");
    unbinder.photo1View = (View) finder.findRequiredView(source, R.id.iv_photo_1, "field 'ivPhoto1' and method 'onViewClicked'");
    target.ivPhoto1 = finder.castView(unbinder.photo1View, R.id.iv_photo_1, "field 'ivPhoto1'");
    unbinder.photo1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo1DeleteView = (View) finder.findRequiredView(source, R.id.iv_photo_1_delete, "field 'ivPhoto1Delete' and method 'onViewClicked'");
    target.ivPhoto1Delete = finder.castView(unbinder.photo1DeleteView, R.id.iv_photo_1_delete, "field 'ivPhoto1Delete'");
    unbinder.photo1DeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo2View = (View) finder.findRequiredView(source, R.id.iv_photo_2, "field 'ivPhoto2' and method 'onViewClicked'");
    target.ivPhoto2 = finder.castView(unbinder.photo2View, R.id.iv_photo_2, "field 'ivPhoto2'");
    unbinder.photo2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo2DeleteView = (View) finder.findRequiredView(source, R.id.iv_photo_2_delete, "field 'ivPhoto2Delete' and method 'onViewClicked'");
    target.ivPhoto2Delete = finder.castView(unbinder.photo2DeleteView, R.id.iv_photo_2_delete, "field 'ivPhoto2Delete'");
    unbinder.photo2DeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo3View = (View) finder.findRequiredView(source, R.id.iv_photo_3, "field 'ivPhoto3' and method 'onViewClicked'");
    target.ivPhoto3 = finder.castView(unbinder.photo3View, R.id.iv_photo_3, "field 'ivPhoto3'");
    unbinder.photo3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo3DeleteView = (View) finder.findRequiredView(source, R.id.iv_photo_3_delete, "field 'ivPhoto3Delete' and method 'onViewClicked'");
    target.ivPhoto3Delete = finder.castView(unbinder.photo3DeleteView, R.id.iv_photo_3_delete, "field 'ivPhoto3Delete'");
    unbinder.photo3DeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The fourth photo slot's ids and field names differ from the other slots' pattern. The
    // description strings must still match the activity's field names exactly.
    unbinder.photo4View = (View) finder.findRequiredView(source, R.id.iv_4, "field 'iv4' and method 'onViewClicked'");
    target.iv4 = finder.castView(unbinder.photo4View, R.id.iv_4, "field 'iv4'");
    unbinder.photo4View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo4DeleteView = (View) finder.findRequiredView(source, R.id.iv_4_delete, "field 'ivPhoto4Delete' and method 'onViewClicked'");
    target.ivPhoto4Delete = finder.castView(unbinder.photo4DeleteView, R.id.iv_4_delete, "field 'ivPhoto4Delete'");
    unbinder.photo4DeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo5View = (View) finder.findRequiredView(source, R.id.iv_photo_5, "field 'ivPhoto5' and method 'onViewClicked'");
    target.ivPhoto5 = finder.castView(unbinder.photo5View, R.id.iv_photo_5, "field 'ivPhoto5'");
    unbinder.photo5View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.photo5DeleteView = (View) finder.findRequiredView(source, R.id.iv_photo_5_delete, "field 'ivPhoto5Delete' and method 'onViewClicked'");
    target.ivPhoto5Delete = finder.castView(unbinder.photo5DeleteView, R.id.iv_photo_5_delete, "field 'ivPhoto5Delete'");
    unbinder.photo5DeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five sample-preview views have no field on the activity. The unbinder reference is the
    // only one kept, and it exists so the listener can be removed later.
    unbinder.showPhoto1View = (View) finder.findRequiredView(source, R.id.iv_show_photo1, "method 'onViewClicked'");
    unbinder.showPhoto1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.showPhoto2View = (View) finder.findRequiredView(source, R.id.iv_show_photo2, "method 'onViewClicked'");
    unbinder.showPhoto2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.showPhoto3View = (View) finder.findRequiredView(source, R.id.iv_show_photo3, "method 'onViewClicked'");
    unbinder.showPhoto3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.showPhoto4View = (View) finder.findRequiredView(source, R.id.iv_show_photo4, "method 'onViewClicked'");
    unbinder.showPhoto4View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    unbinder.showPhoto5View = (View) finder.findRequiredView(source, R.id.iv_show_photo5, "method 'onViewClicked'");
    unbinder.showPhoto5View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The caller must keep this unbinder and call unbind once when the views are torn down.
    return unbinder;
  }

  /**
   * A protected hook, so a subclass of this binder can return its own ActivityUnbinder subtype.
   * bind calls it before any view lookup.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * Holds the target and every view that got a listener. unbind can then undo exactly what bind
   * attached, including the views that have no activity field.
   */
  protected static class ActivityUnbinder<T extends AddPapersActivity> implements Unbinder {
    /**
     * Set to null by unbind. That null value is how a second unbind call is detected.
     */
    private T target;

    /**
     * Package-private so the enclosing binder's bind method can fill these fields in directly as
     * it finds each view.
     */
    View siteRow;

    View switchBindView;

    View typeRow;

    View switch2View;

    View photo1View;

    View photo1DeleteView;

    View photo2View;

    View photo2DeleteView;

    View photo3View;

    View photo3DeleteView;

    View photo4View;

    View photo4DeleteView;

    View photo5View;

    View photo5DeleteView;

    View showPhoto1View;

    View showPhoto2View;

    View showPhoto3View;

    View showPhoto4View;

    View showPhoto5View;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the guard and the clearing of target cannot be skipped by a subclass. Subclasses
     * extend unbindViews instead.
     */
    @Override public final void unbind() {
      // A second call finds target already null and throws instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Dropping the reference means the unbinder itself no longer keeps the activity alive.
      target = null;
    }

    /**
     * Nulls every field bind assigned and removes every listener bind attached, in the same order
     * as bind. Once the listeners are gone, no view keeps the captured activity reference.
     */
    protected void unbindViews(T target) {
      target.edLevelSite = null;
      target.tvLevelSite = null;
      target.tv_level_carnumber = null;
      // The listener is removed through the stored view because, after this method, the activity
      // field that pointed at the same view is null.
      siteRow.setOnClickListener(null);
      target.rlSite = null;
      switchBindView.setOnClickListener(null);
      target.switchBt = null;
      target.edLevelNumber = null;
      typeRow.setOnClickListener(null);
      target.rlLevelType = null;
      target.edLevelName = null;
      target.edLevelCall = null;
      target.edLevelIdcard = null;
      switch2View.setOnClickListener(null);
      target.switchBt2 = null;
      target.llIsbind = null;
      target.linearLayout6 = null;
      target.linearLayout7 = null;
      target.ll_level2 = null;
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
      target.iv4 = null;
      photo4DeleteView.setOnClickListener(null);
      target.ivPhoto4Delete = null;
      photo5View.setOnClickListener(null);
      target.ivPhoto5 = null;
      photo5DeleteView.setOnClickListener(null);
      target.ivPhoto5Delete = null;
      // These five preview views are reachable only through the unbinder, so these calls are the
      // only place their listeners are cleared.
      showPhoto1View.setOnClickListener(null);
      showPhoto2View.setOnClickListener(null);
      showPhoto3View.setOnClickListener(null);
      showPhoto4View.setOnClickListener(null);
      showPhoto5View.setOnClickListener(null);
    }
  }
}
