/*
 * Holds the binding for a title bar layout whose only kept view is its title text, set once in the
 * constructor.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ViewTitlebarLayout2Binding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  /**
   * The subclass passes 0 for _localFieldCount, since no observable data is bound here.
   */
  protected ViewTitlebarLayout2Binding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }
}
