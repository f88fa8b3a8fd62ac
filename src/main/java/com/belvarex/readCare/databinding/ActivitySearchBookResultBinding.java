/*
 * Holds the search-result screen's binding, whose only field is the binding of an included title
 * bar layout rather than a plain view.
 */
package com.belvarex.readCare.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySearchBookResultBinding extends ViewDataBinding {
  @NonNull
  public final ViewTitlebarLayout3Binding titleBar;

  protected ActivitySearchBookResultBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ViewTitlebarLayout3Binding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
  }
}
