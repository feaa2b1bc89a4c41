/*
 * Connects StarLevelActivity's annotated view fields and its single click handler to the inflated
 * layout, and later undoes that link. bind looks up each required view by id, casts it into the
 * matching field of the target, and for each clickable id attaches a listener that forwards to
 * target.onViewClicked, recording that view in an ActivityUnbinder. unbind walks the same set in
 * the same order, detaching each recorded listener and nulling each field, and refuses to run a
 * second time. Because every lookup is required, bind can only succeed once the content view
 * holding all these ids is in place.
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

// Generated code from Butter Knife. Do not modify!
public class StarLevelActivity$$ViewBinder<T extends com.belrero.cst.StarLevelActivity> implements ViewBinder<T> {
  /**
   * Performs one find-and-cast per field in layout-declaration order. The description string
   * passed to each call names the field, and the method too where a click is bound, and appears in
   * the error raised when the id is absent or the view has the wrong type. The returned unbinder
   * is what the caller keeps to release the bindings.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each click view can be recorded in it as soon
    // as its listener is attached.
    ActivityUnbinder<T> unbinder = createUnbinder(target);

    // One local is reused for every lookup; each block overwrites it, so its value only matters
    // between that block's find call and its listener and record lines.
    View view;
    // findRequiredView fails instead of returning null, so a layout lacking this id stops binding
    // here rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.iv_user_tx, "field 'ivUserTx'");
    // castView converts to the declared field type, here ImageView, so a view of a different class
    // surfaces as an error during bind rather than at first use.
    target.ivUserTx = finder.castView(view, R.id.iv_user_tx, "field 'ivUserTx'");
    view = finder.findRequiredView(source, R.id.tv_level_name, "field 'tvLevelName'");
    target.tvLevelName = finder.castView(view, R.id.tv_level_name, "field 'tvLevelName'");
    view = finder.findRequiredView(source, R.id.tv_level_carnumber, "field 'tv_level_carnumber'");
    target.tv_level_carnumber = finder.castView(view, R.id.tv_level_carnumber, "field 'tv_level_carnumber'");
    view = finder.findRequiredView(source, R.id.tv_level_idcard, "field 'tvLevelIdcard'");
    target.tvLevelIdcard = finder.castView(view, R.id.tv_level_idcard, "field 'tvLevelIdcard'");
    view = finder.findRequiredView(source, R.id.tv_level_call, "field 'tvLevelCall'");
    target.tvLevelCall = finder.castView(view, R.id.tv_level_call, "field 'tvLevelCall'");
    view = finder.findRequiredView(source, R.id.tv_level_rl_approve, "field 'tvLevelRlApprove'");
    target.tvLevelRlApprove = finder.castView(view, R.id.tv_level_rl_approve, "field 'tvLevelRlApprove'");
    // First click source: the description names both the field and onViewClicked because this view
    // is bound twice, as a field and as a click target.
    view = finder.findRequiredView(source, R.id.rl_approve, "field 'rlApprove' and method 'onViewClicked'");
    target.rlApprove = finder.castView(view, R.id.rl_approve, "field 'rlApprove'");
    // The view is kept in the unbinder, not read back from target.rlApprove, so unbind can still
    // reach it to remove the listener whatever state the target's field is in.
    unbinder.approveView = view;
    // Butter Knife's DebouncingOnClickListener filters rapid repeat clicks before calling doClick
    // with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every click source here forwards to this same method; the activity tells them apart only
        // by view.getId(), so an id bound here does nothing unless that method's switch has a case
        // for it.
        target.onViewClicked(p0);
      }
    });
    // Plain field bindings such as this EditText get no listener and no unbinder entry; unbind
    // only nulls them.
    view = finder.findRequiredView(source, R.id.ed_level_site, "field 'edLevelSite'");
    target.edLevelSite = finder.castView(view, R.id.ed_level_site, "field 'edLevelSite'");
    view = finder.findRequiredView(source, R.id.tv_level_site, "field 'tvLevelSite'");
    target.tvLevelSite = finder.castView(view, R.id.tv_level_site, "field 'tvLevelSite'");
    // rl_site follows the field-plus-click pattern; its view is recorded as siteView for unbind.
    view = finder.findRequiredView(source, R.id.rl_site, "field 'rlSite' and method 'onViewClicked'");
    target.rlSite = finder.castView(view, R.id.rl_site, "field 'rlSite'");
    unbinder.siteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The plate-number EditText is a plain field; the clickable plate-type row follows right after
    // it.
    view = finder.findRequiredView(source, R.id.ed_level_number, "field 'edLevelNumber'");
    target.edLevelNumber = finder.castView(view, R.id.ed_level_number, "field 'edLevelNumber'");
    // rl_number_type is recorded as numberTypeView so its listener can be removed on unbind.
    view = finder.findRequiredView(source, R.id.rl_number_type, "field 'rlNumberType' and method 'onViewClicked'");
    target.rlNumberType = finder.castView(view, R.id.rl_number_type, "field 'rlNumberType'");
    unbinder.numberTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ed_level_name, "field 'edLevelName'");
    target.edLevelName = finder.castView(view, R.id.ed_level_name, "field 'edLevelName'");
    view = finder.findRequiredView(source, R.id.ed_level_call, "field 'edLevelCall'");
    target.edLevelCall = finder.castView(view, R.id.ed_level_call, "field 'edLevelCall'");
    view = finder.findRequiredView(source, R.id.ed_level_idcard, "field 'edLevelIdcard'");
    target.edLevelIdcard = finder.castView(view, R.id.ed_level_idcard, "field 'edLevelIdcard'");
    // Photo slots come in triples, repeated for numbers 1 to 8: the clickable photo image, its
    // clickable delete icon, then the enclosing layout as a field only.
    view = finder.findRequiredView(source, R.id.iv_photo_1, "field 'ivPhoto1' and method 'onViewClicked'");
    target.ivPhoto1 = finder.castView(view, R.id.iv_photo_1, "field 'ivPhoto1'");
    unbinder.photo1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete icon is a separate click source from the photo itself; both reach onViewClicked
    // and are told apart there by id.
    view = finder.findRequiredView(source, R.id.iv_photo_1_delete, "field 'ivPhoto1Delete' and method 'onViewClicked'");
    target.ivPhoto1Delete = finder.castView(view, R.id.iv_photo_1_delete, "field 'ivPhoto1Delete'");
    unbinder.photo1DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Container layouts like this one receive no listener and are not recorded in the unbinder.
    view = finder.findRequiredView(source, R.id.ll_photo_1, "field 'llPhoto1'");
    target.llPhoto1 = finder.castView(view, R.id.ll_photo_1, "field 'llPhoto1'");
    view = finder.findRequiredView(source, R.id.iv_photo_2, "field 'ivPhoto2' and method 'onViewClicked'");
    target.ivPhoto2 = finder.castView(view, R.id.iv_photo_2, "field 'ivPhoto2'");
    unbinder.photo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_2_delete, "field 'ivPhoto2Delete' and method 'onViewClicked'");
    target.ivPhoto2Delete = finder.castView(view, R.id.iv_photo_2_delete, "field 'ivPhoto2Delete'");
    unbinder.photo2DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_photo_2, "field 'llPhoto2'");
    target.llPhoto2 = finder.castView(view, R.id.ll_photo_2, "field 'llPhoto2'");
    view = finder.findRequiredView(source, R.id.iv_photo_3, "field 'ivPhoto3' and method 'onViewClicked'");
    target.ivPhoto3 = finder.castView(view, R.id.iv_photo_3, "field 'ivPhoto3'");
    unbinder.photo3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_3_delete, "field 'ivPhoto3Delete' and method 'onViewClicked'");
    target.ivPhoto3Delete = finder.castView(view, R.id.iv_photo_3_delete, "field 'ivPhoto3Delete'");
    unbinder.photo3DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_photo_3, "field 'llPhoto3'");
    target.llPhoto3 = finder.castView(view, R.id.ll_photo_3, "field 'llPhoto3'");
    // Slot 4 repeats the slot-1 pattern; the unbinder gains photo4View and photo4DeleteView here.
    view = finder.findRequiredView(source, R.id.iv_photo_4, "field 'ivPhoto4' and method 'onViewClicked'");
    target.ivPhoto4 = finder.castView(view, R.id.iv_photo_4, "field 'ivPhoto4'");
    unbinder.photo4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_4_delete, "field 'ivPhoto4Delete' and method 'onViewClicked'");
    target.ivPhoto4Delete = finder.castView(view, R.id.iv_photo_4_delete, "field 'ivPhoto4Delete'");
    unbinder.photo4DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_photo_4, "field 'llPhoto4'");
    target.llPhoto4 = finder.castView(view, R.id.ll_photo_4, "field 'llPhoto4'");
    view = finder.findRequiredView(source, R.id.iv_photo_5, "field 'ivPhoto5' and method 'onViewClicked'");
    target.ivPhoto5 = finder.castView(view, R.id.iv_photo_5, "field 'ivPhoto5'");
    unbinder.photo5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_5_delete, "field 'ivPhoto5Delete' and method 'onViewClicked'");
    target.ivPhoto5Delete = finder.castView(view, R.id.iv_photo_5_delete, "field 'ivPhoto5Delete'");
    unbinder.photo5DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_photo_5, "field 'llPhoto5'");
    target.llPhoto5 = finder.castView(view, R.id.ll_photo_5, "field 'llPhoto5'");
    view = finder.findRequiredView(source, R.id.iv_photo_6, "field 'ivPhoto6' and method 'onViewClicked'");
    target.ivPhoto6 = finder.castView(view, R.id.iv_photo_6, "field 'ivPhoto6'");
    unbinder.photo6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_6_delete, "field 'ivPhoto6Delete' and method 'onViewClicked'");
    target.ivPhoto6Delete = finder.castView(view, R.id.iv_photo_6_delete, "field 'ivPhoto6Delete'");
    unbinder.photo6DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_photo_6, "field 'llPhoto6'");
    target.llPhoto6 = finder.castView(view, R.id.ll_photo_6, "field 'llPhoto6'");
    view = finder.findRequiredView(source, R.id.iv_photo_7, "field 'ivPhoto7' and method 'onViewClicked'");
    target.ivPhoto7 = finder.castView(view, R.id.iv_photo_7, "field 'ivPhoto7'");
    unbinder.photo7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_7_delete, "field 'ivPhoto7Delete' and method 'onViewClicked'");
    target.ivPhoto7Delete = finder.castView(view, R.id.iv_photo_7_delete, "field 'ivPhoto7Delete'");
    unbinder.photo7DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_photo_7, "field 'llPhoto7'");
    target.llPhoto7 = finder.castView(view, R.id.ll_photo_7, "field 'llPhoto7'");
    view = finder.findRequiredView(source, R.id.iv_photo_8, "field 'ivPhoto8' and method 'onViewClicked'");
    target.ivPhoto8 = finder.castView(view, R.id.iv_photo_8, "field 'ivPhoto8'");
    unbinder.photo8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo_8_delete, "field 'ivPhoto8Delete' and method 'onViewClicked'");
    target.ivPhoto8Delete = finder.castView(view, R.id.iv_photo_8_delete, "field 'ivPhoto8Delete'");
    unbinder.photo8DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_photo_8, "field 'llPhoto8'");
    target.llPhoto8 = finder.castView(view, R.id.ll_photo_8, "field 'llPhoto8'");
    // ll_level_main is a plain field binding placed between the last photo slot and the
    // sample-photo icons.
    view = finder.findRequiredView(source, R.id.ll_level_main, "field 'll_level_main'");
    target.ll_level_main = finder.castView(view, R.id.ll_level_main, "field 'll_level_main'");
    // The eight iv_show_photo views are click sources too, each recorded in its own unbinder
    // field.
    view = finder.findRequiredView(source, R.id.iv_show_photo1, "field 'ivShowPhoto1' and method 'onViewClicked'");
    target.ivShowPhoto1 = finder.castView(view, R.id.iv_show_photo1, "field 'ivShowPhoto1'");
    unbinder.showPhoto1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo2, "field 'ivShowPhoto2' and method 'onViewClicked'");
    target.ivShowPhoto2 = finder.castView(view, R.id.iv_show_photo2, "field 'ivShowPhoto2'");
    unbinder.showPhoto2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // linearLayout2 and linearLayout5 are interleaved with the show icons as plain fields and take
    // no part in unbind's listener clearing.
    view = finder.findRequiredView(source, R.id.linearLayout2, "field 'linearLayout2'");
    target.linearLayout2 = finder.castView(view, R.id.linearLayout2, "field 'linearLayout2'");
    view = finder.findRequiredView(source, R.id.iv_show_photo3, "field 'ivShowPhoto3' and method 'onViewClicked'");
    target.ivShowPhoto3 = finder.castView(view, R.id.iv_show_photo3, "field 'ivShowPhoto3'");
    unbinder.showPhoto3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo4, "field 'ivShowPhoto4' and method 'onViewClicked'");
    target.ivShowPhoto4 = finder.castView(view, R.id.iv_show_photo4, "field 'ivShowPhoto4'");
    unbinder.showPhoto4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo5, "field 'ivShowPhoto5' and method 'onViewClicked'");
    target.ivShowPhoto5 = finder.castView(view, R.id.iv_show_photo5, "field 'ivShowPhoto5'");
    unbinder.showPhoto5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo6, "field 'ivShowPhoto6' and method 'onViewClicked'");
    target.ivShowPhoto6 = finder.castView(view, R.id.iv_show_photo6, "field 'ivShowPhoto6'");
    unbinder.showPhoto6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout5, "field 'linearLayout5'");
    target.linearLayout5 = finder.castView(view, R.id.linearLayout5, "field 'linearLayout5'");
    view = finder.findRequiredView(source, R.id.iv_show_photo7, "field 'ivShowPhoto7' and method 'onViewClicked'");
    target.ivShowPhoto7 = finder.castView(view, R.id.iv_show_photo7, "field 'ivShowPhoto7'");
    unbinder.showPhoto7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_photo8, "field 'ivShowPhoto8' and method 'onViewClicked'");
    target.ivShowPhoto8 = finder.castView(view, R.id.iv_show_photo8, "field 'ivShowPhoto8'");
    unbinder.showPhoto8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Reached only when every lookup succeeded; a failure earlier propagates out of bind and no
    // unbinder reaches the caller.
    return unbinder;
  }

  /**
   * Protected factory so a subclass binder can supply its own ActivityUnbinder subclass, for
   * instance one whose unbindFields also clears extra fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * Holds the 27 click-source views recorded by bind plus the target; the view fields are
   * package-private so bind in the enclosing class can fill them directly.
   */
  protected static class ActivityUnbinder<T extends com.belrero.cst.StarLevelActivity> implements Unbinder {
    View approveView;
    View siteView;
    View numberTypeView;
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
    View photo6View;
    View photo6DeleteView;
    View photo7View;
    View photo7DeleteView;
    View photo8View;
    View photo8DeleteView;
    View showPhoto1View;
    View showPhoto2View;
    View showPhoto3View;
    View showPhoto4View;
    View showPhoto5View;
    View showPhoto6View;
    View showPhoto7View;
    View showPhoto8View;
    /**
     * Set to null by unbind, which makes it the marker checked on the next call.
     */
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the single-use guard cannot be bypassed by a subclass; a second call throws
     * IllegalStateException because target is already null.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared while target is still set, since unbindFields needs the reference; only
      // afterwards is it dropped.
      unbindFields(target);
      target = null;
    }

    /**
     * Runs in the same order bind used. For each click source the listener is removed through the
     * recorded view first, then the target's field is nulled; plain fields are just nulled.
     * Subclasses can override this hook to clear more.
     */
    protected void unbindFields(T target) {
      target.ivUserTx = null;
      target.tvLevelName = null;
      target.tv_level_carnumber = null;
      target.tvLevelIdcard = null;
      target.tvLevelCall = null;
      target.tvLevelRlApprove = null;
      // Removing the listener drops the anonymous DebouncingOnClickListener, which holds the
      // target, so the view no longer reaches the activity through it.
      approveView.setOnClickListener(null);
      target.rlApprove = null;
      target.edLevelSite = null;
      target.tvLevelSite = null;
      siteView.setOnClickListener(null);
      target.rlSite = null;
      target.edLevelNumber = null;
      numberTypeView.setOnClickListener(null);
      target.rlNumberType = null;
      target.edLevelName = null;
      target.edLevelCall = null;
      target.edLevelIdcard = null;
      photo1View.setOnClickListener(null);
      target.ivPhoto1 = null;
      photo1DeleteView.setOnClickListener(null);
      target.ivPhoto1Delete = null;
      target.llPhoto1 = null;
      photo2View.setOnClickListener(null);
      target.ivPhoto2 = null;
      photo2DeleteView.setOnClickListener(null);
      target.ivPhoto2Delete = null;
      target.llPhoto2 = null;
      photo3View.setOnClickListener(null);
      target.ivPhoto3 = null;
      photo3DeleteView.setOnClickListener(null);
      target.ivPhoto3Delete = null;
      target.llPhoto3 = null;
      photo4View.setOnClickListener(null);
      target.ivPhoto4 = null;
      photo4DeleteView.setOnClickListener(null);
      target.ivPhoto4Delete = null;
      target.llPhoto4 = null;
      photo5View.setOnClickListener(null);
      target.ivPhoto5 = null;
      photo5DeleteView.setOnClickListener(null);
      target.ivPhoto5Delete = null;
      target.llPhoto5 = null;
      photo6View.setOnClickListener(null);
      target.ivPhoto6 = null;
      photo6DeleteView.setOnClickListener(null);
      target.ivPhoto6Delete = null;
      target.llPhoto6 = null;
      photo7View.setOnClickListener(null);
      target.ivPhoto7 = null;
      photo7DeleteView.setOnClickListener(null);
      target.ivPhoto7Delete = null;
      target.llPhoto7 = null;
      photo8View.setOnClickListener(null);
      target.ivPhoto8 = null;
      photo8DeleteView.setOnClickListener(null);
      target.ivPhoto8Delete = null;
      target.llPhoto8 = null;
      target.ll_level_main = null;
      showPhoto1View.setOnClickListener(null);
      target.ivShowPhoto1 = null;
      showPhoto2View.setOnClickListener(null);
      target.ivShowPhoto2 = null;
      target.linearLayout2 = null;
      showPhoto3View.setOnClickListener(null);
      target.ivShowPhoto3 = null;
      showPhoto4View.setOnClickListener(null);
      target.ivShowPhoto4 = null;
      showPhoto5View.setOnClickListener(null);
      target.ivShowPhoto5 = null;
      showPhoto6View.setOnClickListener(null);
      target.ivShowPhoto6 = null;
      target.linearLayout5 = null;
      showPhoto7View.setOnClickListener(null);
      target.ivShowPhoto7 = null;
      showPhoto8View.setOnClickListener(null);
      target.ivShowPhoto8 = null;
    }
  }
}
