/*
 * Finds the bookshelf layout's views by id once and passes them to the abstract binding's
 * constructor. The static table maps each view id to a slot in the array that mapBindings fills.
 * The private constructor then casts each slot to its declared type, in the order the parent's
 * parameters expect.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvarex.readCare.R;

public class ActivityBookShelfBindingImpl extends ActivityBookShelfBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 holds the include's root view. The constructor turns it into its own binding instead
    // of passing it on as a view.
    sViewsWithIds.put(R.id.title_bar, 0);
    sViewsWithIds.put(R.id.search_layout, 1);
    sViewsWithIds.put(R.id.search_image, 2);
    sViewsWithIds.put(R.id.search_text, 3);
    sViewsWithIds.put(R.id.search, 4);
    sViewsWithIds.put(R.id.scan_image, 5);
    sViewsWithIds.put(R.id.sw_cartoon_grid, 6);
    sViewsWithIds.put(R.id.rv_cartoon_grid, 7);
    sViewsWithIds.put(R.id.no_books, 8);
  }

  public ActivityBookShelfBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the highest slot, 8, plus one; a smaller size would leave no room for no_books.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sViewsWithIds));
  }

  private ActivityBookShelfBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable local fields, so this binding tracks no data variables. The casts follow the
    // parent's parameter order, not slot order.
    super(bindingComponent, root, 0
        , (TextView) bindings[8]
        , (RecyclerView) bindings[7]
        , (ImageView) bindings[5]
        , (TextView) bindings[4]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[1]
        , (EditText) bindings[3]
        , (SwipeRefreshLayout) bindings[6]
        , (ViewTitlebarLayout2Binding) DataBindingUtil.bind((View) bindings[0])
        );
  }
}
