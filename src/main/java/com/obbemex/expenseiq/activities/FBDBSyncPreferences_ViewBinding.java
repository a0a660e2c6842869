/*
 * Connects an FBDBSyncPreferences screen to its layout through ButterKnife. The constructor finds
 * each required view in the source hierarchy and stores it in the target's fields. It also routes
 * clicks on the copy, restore and current-device views to target.onItemClick through debouncing
 * listeners. unbind reverses this by clearing the target fields and removing the listeners, and it
 * may run only once. The one-argument constructor searches the activity window's decor view, so it
 * must run after the content view is set.
 */
package com.obbemex.expenseiq.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;

public class FBDBSyncPreferences_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private FBDBSyncPreferences target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View fbCopyView;

  private View fbRestoreView;

  private View dbCopyView;

  private View dbRestoreView;

  /**
   * current_device has no field on the target, so this is the binding's only reference to it.
   */
  private View currentDeviceView;

  @UiThread
  public FBDBSyncPreferences_ViewBinding(FBDBSyncPreferences target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FBDBSyncPreferences_ViewBinding(final FBDBSyncPreferences target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the hierarchy; the description string names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.fb_copy, "field 'fbCopy' and method 'onItemClick'");
    target.fbCopy = view;
    fbCopyView = view;
    // DebouncingOnClickListener ignores clicks until the main thread re-enables it after the
    // previous one, so a fast double tap calls onItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fb_restore, "field 'fbRestore' and method 'onItemClick'");
    target.fbRestore = view;
    fbRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.db_copy, "field 'dbCopy' and method 'onItemClick'");
    target.dbCopy = view;
    dbCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.db_restore, "field 'dbRestore' and method 'onItemClick'");
    target.dbRestore = view;
    dbRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // findRequiredViewAsType also casts, so a view of the wrong class fails here at bind time
    // rather than on later use.
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", LinearLayout.class);
    target.fbSyncSwitch = Utils.findRequiredViewAsType(source, R.id.fb_sync_switch, "field 'fbSyncSwitch'", SwitchCompat.class);
    target.dbSyncSwitch = Utils.findRequiredViewAsType(source, R.id.db_sync_switch, "field 'dbSyncSwitch'", SwitchCompat.class);
    target.fbHeader = Utils.findRequiredViewAsType(source, R.id.fb_header, "field 'fbHeader'", RobotoTextView.class);
    target.dbHeader = Utils.findRequiredViewAsType(source, R.id.db_header, "field 'dbHeader'", RobotoTextView.class);
    target.otherHeader = Utils.findRequiredViewAsType(source, R.id.other_header, "field 'otherHeader'", TextView.class);
    target.pDeviceStatus = Utils.findRequiredViewAsType(source, R.id.device_status, "field 'pDeviceStatus'", TextView.class);
    target.pLastSync = Utils.findRequiredViewAsType(source, R.id.last_sync_time, "field 'pLastSync'", TextView.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_button, "field 'downloadButton'", ImageButton.class);
    // Bound for its click handler only; nothing is stored on the target.
    view = Utils.findRequiredView(source, R.id.current_device, "method 'onItemClick'");
    currentDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FBDBSyncPreferences target = this.target;
    // A second unbind throws instead of working on fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the check above catches any repeated call.
    this.target = null;

    target.fbCopy = null;
    target.fbRestore = null;
    target.dbCopy = null;
    target.dbRestore = null;
    target.mContentFrame = null;
    target.fbSyncSwitch = null;
    target.dbSyncSwitch = null;
    target.fbHeader = null;
    target.dbHeader = null;
    target.otherHeader = null;
    target.pDeviceStatus = null;
    target.pLastSync = null;
    target.downloadButton = null;

    // Removing the listeners stops these views from holding the target through the anonymous click
    // handlers.
    fbCopyView.setOnClickListener(null);
    fbCopyView = null;
    fbRestoreView.setOnClickListener(null);
    fbRestoreView = null;
    dbCopyView.setOnClickListener(null);
    dbCopyView = null;
    dbRestoreView.setOnClickListener(null);
    dbRestoreView = null;
    currentDeviceView.setOnClickListener(null);
    currentDeviceView = null;
  }
}
