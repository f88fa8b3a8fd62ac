/*
 * Declares typed view fields for the bookshelf layout: search bar parts, a swipe-to-refresh grid,
 * an empty-state text and an included title bar binding. Each field is final and assigned once in
 * the constructor, which the concrete subclass calls with views it has already found. The title
 * bar is a nested binding rather than a view, so its own views are reached through it.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ActivityBookShelfBinding extends ViewDataBinding {
  @NonNull
  public final TextView noBooks;

  @NonNull
  public final RecyclerView rvCartoonGrid;

  @NonNull
  public final ImageView scanImage;

  @NonNull
  public final TextView search;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final SwipeRefreshLayout swCartoonGrid;

  /**
   * Typed as the included layout's binding, not a View. The subclass creates it by binding the
   * include's root view.
   */
  @NonNull
  public final ViewTitlebarLayout2Binding titleBar;

  protected ActivityBookShelfBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView noBooks, RecyclerView rvCartoonGrid, ImageView scanImage,
      TextView search, ImageView searchImage, LinearLayout searchLayout, EditText searchText,
      SwipeRefreshLayout swCartoonGrid, ViewTitlebarLayout2Binding titleBar) {
    // The local field count goes to ViewDataBinding before any view is stored;
    // ActivityBookShelfBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.noBooks = noBooks;
    this.rvCartoonGrid = rvCartoonGrid;
    this.scanImage = scanImage;
    this.search = search;
    this.searchImage = searchImage;
    this.searchLayout = searchLayout;
    this.searchText = searchText;
    this.swCartoonGrid = swCartoonGrid;
    this.titleBar = titleBar;
  }
}
