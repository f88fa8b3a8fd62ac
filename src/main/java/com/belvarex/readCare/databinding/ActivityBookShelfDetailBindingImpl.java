/*
 * Maps the detail layout's four ids to slots 0 to 3 and lets mapBindings fill a four-entry array
 * from the view tree. It then casts each slot into the parent constructor in that constructor's
 * parameter order.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.belvarex.readCare.R;

public class ActivityBookShelfDetailBindingImpl extends ActivityBookShelfDetailBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the include's root view, which is turned into its binding in the constructor
    // rather than passed as a view.
    sViewsWithIds.put(R.id.title_bar, 0);
    sViewsWithIds.put(R.id.book_fengmian, 1);
    sViewsWithIds.put(R.id.book_name, 2);
    sViewsWithIds.put(R.id.read_book, 3);
  }

  public ActivityBookShelfDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the highest slot, 3, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sViewsWithIds));
  }

  private ActivityBookShelfDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's parameters, not slot numbers: slot 1, the cover image, goes
    // first, and slot 0 goes last as the title bar binding.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (ViewTitlebarLayout3Binding) DataBindingUtil.bind((View) bindings[0])
        );
  }
}
