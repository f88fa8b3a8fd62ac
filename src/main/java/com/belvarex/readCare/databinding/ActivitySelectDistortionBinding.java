/*
 * Holds the distortion-selection screen's binding: a list view and the binding of an included
 * title bar layout, both fixed at construction.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySelectDistortionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView selectDistortionRecyclerView;

  @NonNull
  public final ViewTitlebarLayout3Binding titleBar;

  /**
   * Only stores what the subclass passes in; the two final fields are set once here and cannot be
   * replaced later.
   */
  protected ActivitySelectDistortionBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      RecyclerView selectDistortionRecyclerView,
      ViewTitlebarLayout3Binding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectDistortionRecyclerView = selectDistortionRecyclerView;
    this.titleBar = titleBar;
  }
}
