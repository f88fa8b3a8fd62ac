/*
 * Fills the distortion-selection binding from a two-entry id table, casting the list view and
 * wrapping the title bar subtree in its own binding.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class ActivitySelectDistortionBindingImpl extends ActivitySelectDistortionBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.selectDistortionRecyclerView, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
    }

    public ActivitySelectDistortionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 3 leaves slot 0 unused and fits slots 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sViewsWithIds));
    }
    private ActivitySelectDistortionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , new ViewTitlebarLayout3BindingImpl(bindingComponent, (View) bindings[2])
            );
    }
}
