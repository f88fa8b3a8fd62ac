/*
 * Fills the text-only title bar binding: the titleText id maps to slot 1, mapBindings finds it
 * under root, and the constructor casts it to a TextView.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class ViewTitlebarLayout2BindingImpl extends ViewTitlebarLayout2Binding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleText, 1);
    }

    public ViewTitlebarLayout2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots so that index 1 exists; slot 0 is not mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sViewsWithIds));
    }
    private ViewTitlebarLayout2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields; the cast fails if the titleText view is not a TextView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
    }
}
