/*
 * Finds the camera view and flash button by id through mapBindings and hands them to the abstract
 * binding. The ids take slots 1 and 2, so the array mapBindings fills has three entries.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class ActivityDefinedBindingImpl extends ActivityDefinedBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.before_camera, 1);
        sViewsWithIds.put(R.id.flush_btn, 2);
    }

    public ActivityDefinedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the highest slot, 2, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sViewsWithIds));
    }
    private ActivityDefinedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable local fields. Slot 1 becomes the camera view and slot 2 the flash button,
        // matching the parent's parameter order.
        super(bindingComponent, root, 0
            , (com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
    }
}
