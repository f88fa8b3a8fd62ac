/*
 * Holds the detail screen's cover image, name text, read button and included title bar binding as
 * final fields, each set once by the constructor the concrete subclass calls.
 * BookShelfDetailActivity uses them to show the book and to handle the read and back clicks.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityBookShelfDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bookFengmian;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView readBook;

  /**
   * The title text and the back button are reached through this nested binding.
   */
  @NonNull
  public final ViewTitlebarLayout3Binding titleBar;

  protected ActivityBookShelfDetailBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView bookFengmian, TextView bookName, TextView readBook,
      ViewTitlebarLayout3Binding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookFengmian = bookFengmian;
    this.bookName = bookName;
    this.readBook = readBook;
    this.titleBar = titleBar;
  }
}
