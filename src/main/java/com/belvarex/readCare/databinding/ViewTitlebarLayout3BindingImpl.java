/*
 * Fills the back-and-title bar binding: title_back maps to slot 1 and titleText to slot 2.
 * mapBindings finds both under the given root, and the constructor casts them in that order.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class ViewTitlebarLayout3BindingImpl extends ViewTitlebarLayout3Binding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_back, 1);
        sViewsWithIds.put(R.id.titleText, 2);
    }

    public ViewTitlebarLayout3BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // root may be an included subtree rather than a whole screen, as when another binding
        // passes in a view from its own slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sViewsWithIds));
    }
    private ViewTitlebarLayout3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
    }
}
