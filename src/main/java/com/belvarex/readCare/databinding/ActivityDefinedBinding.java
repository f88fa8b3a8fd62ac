/*
 * Exposes the scanning screen's camera view and flash button as final typed fields.
 * DefinedActivity drives the camera through beforeCamera and swaps flushBtn's icon.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.ImageView;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityDefinedBinding extends ViewDataBinding {
  /**
   * DefinedActivity sets this view's camera index and frame listener, and enables or disables it
   * with the activity's resume and pause.
   */
  @NonNull
  public final CVCamera beforeCamera;

  @NonNull
  public final ImageView flushBtn;

  protected ActivityDefinedBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      CVCamera beforeCamera,
      ImageView flushBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beforeCamera = beforeCamera;
    this.flushBtn = flushBtn;
  }
}
