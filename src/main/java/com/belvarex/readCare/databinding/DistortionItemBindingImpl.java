/*
 * Fills a distortion row binding by mapping two ids to slots 1 and 2 and letting mapBindings find
 * those views under the row root. It then casts them for the superclass.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class DistortionItemBindingImpl extends DistortionItemBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.distortionName, 1);
        sViewsWithIds.put(R.id.selectImage, 2);
    }

    public DistortionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 3 covers the highest slot, 2; slot 0 stays outside the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sViewsWithIds));
    }
    private DistortionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fails with ClassCastException if distortionName is not a TextView or selectImage is not
        // an ImageView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
    }
}
