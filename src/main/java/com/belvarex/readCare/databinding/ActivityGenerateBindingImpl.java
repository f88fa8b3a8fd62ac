/*
 * Resolves the device-code screen's views by id and passes them to the abstract binding. The title
 * bar's binding is built directly from the view in slot 4. The table puts four ids in slots 1 to
 * 4, so mapBindings gets an array of five.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class ActivityGenerateBindingImpl extends ActivityGenerateBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barcode_image, 1);
        sViewsWithIds.put(R.id.copy_device_id, 2);
        sViewsWithIds.put(R.id.device_id, 3);
        // Slot 4 holds the title bar's root view, which the constructor wraps in
        // ViewTitlebarLayout3BindingImpl.
        sViewsWithIds.put(R.id.titleBar, 4);
    }

    public ActivityGenerateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the highest slot, 4, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sViewsWithIds));
    }
    private ActivityGenerateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments run image, copy button, id text, title bar, matching the parent's
        // parameters; a TextView swap here would still compile.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , new ViewTitlebarLayout3BindingImpl(bindingComponent, (View) bindings[4])
            );
    }
}
