/*
 * Holds the home screen's three text entries as final fields. MainActivity puts a click listener
 * on each one to open the bookshelf, settings or reading screen.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvBookShelf;

  @NonNull
  public final TextView tvReadBook;

  @NonNull
  public final TextView tvSetting;

  /**
   * All three parameters are TextViews, so the caller must keep this order or the listeners land
   * on the wrong entries.
   */
  protected ActivityMainBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      TextView tvBookShelf,
      TextView tvReadBook,
      TextView tvSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBookShelf = tvBookShelf;
    this.tvReadBook = tvReadBook;
    this.tvSetting = tvSetting;
  }
}
