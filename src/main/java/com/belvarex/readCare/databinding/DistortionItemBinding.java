/*
 * Holds the binding for one distortion list row: a name text and a selection image, stored in
 * final fields by the constructor.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DistortionItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView distortionName;

  @NonNull
  public final ImageView selectImage;

  /**
   * The two view arguments are matched by position to distortionName and selectImage.
   */
  protected DistortionItemBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      TextView distortionName,
      ImageView selectImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.distortionName = distortionName;
    this.selectImage = selectImage;
  }
}
