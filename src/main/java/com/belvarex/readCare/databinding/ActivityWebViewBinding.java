/*
 * Holds the web page screen's binding: a progress bar, a web view and three title-area views. The
 * constructor stores each in a final field from views the subclass has found.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  /**
   * Arguments are matched by position; rightText and titleText are both TextViews, so swapping
   * them in the subclass's call would still compile.
   */
  protected ActivityWebViewBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      ProgressBar progressBar,
      TextView rightText,
      ImageView titleBack,
      TextView titleText,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.rightText = rightText;
    this.titleBack = titleBack;
    this.titleText = titleText;
    this.webView = webView;
  }
}
