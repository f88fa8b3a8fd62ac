/*
 * Declares the device-code screen's QR image, copy button, id text and title bar binding as final
 * fields, each set once by the constructor the concrete subclass calls.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityGenerateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView barcodeImage;

  @NonNull
  public final TextView copyDeviceId;

  /**
   * GenerateCodeActivity writes the engine's id here, and the copy button later copies this text
   * to the clipboard.
   */
  @NonNull
  public final TextView deviceId;

  /**
   * Nested binding holding the title text and the back button.
   */
  @NonNull
  public final ViewTitlebarLayout3Binding titleBar;

  protected ActivityGenerateBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      ImageView barcodeImage,
      TextView copyDeviceId,
      TextView deviceId,
      ViewTitlebarLayout3Binding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeImage = barcodeImage;
    this.copyDeviceId = copyDeviceId;
    this.deviceId = deviceId;
    this.titleBar = titleBar;
  }
}
