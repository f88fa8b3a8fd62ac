/*
 * Fills the search-result binding by finding the title bar view and binding it as its own layout.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.belvarex.readCare.R;

public class ActivitySearchBookResultBindingImpl extends ActivitySearchBookResultBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the only slot, so mapBindings is asked for an array of length 1.
    sViewsWithIds.put(R.id.title_bar, 0);
  }

  public ActivitySearchBookResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sViewsWithIds));
  }

  private ActivitySearchBookResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // DataBindingUtil.bind builds the title bar binding from the included layout's root view found
    // in slot 0.
    super(bindingComponent, root, 0
        , (ViewTitlebarLayout3Binding) DataBindingUtil.bind((View) bindings[0])
        );
  }
}
