/*
 * Holds the binding for a title bar with a back image and a title text; the search-result and
 * distortion-selection bindings embed it as a field.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ViewTitlebarLayout3Binding extends ViewDataBinding {
  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final TextView titleText;

  /**
   * The back image comes before the title text in argument order, matching slots 1 and 2 in the
   * subclass.
   */
  protected ViewTitlebarLayout3Binding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      ImageView titleBack,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBack = titleBack;
    this.titleText = titleText;
  }
}
