/*
 * Fills the settings binding. A static table gives each of 21 view ids a slot from 1 to 21, and
 * mapBindings places each view found in the inflated layout into its slot. The private constructor
 * then casts the slots in order into the superclass constructor. Slot 0 is not used by the table.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    /**
     * Built once when the class loads; changing an id's slot number also changes which constructor
     * argument receives that view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activation_code_image, 1);
        sViewsWithIds.put(R.id.activation_code_text, 2);
        sViewsWithIds.put(R.id.back_camera_image, 3);
        sViewsWithIds.put(R.id.cameraGroup, 4);
        sViewsWithIds.put(R.id.changjianwenti_image, 5);
        sViewsWithIds.put(R.id.changjianwenti_text, 6);
        sViewsWithIds.put(R.id.clear_data, 7);
        sViewsWithIds.put(R.id.clear_data_text, 8);
        sViewsWithIds.put(R.id.common_problem_image, 9);
        sViewsWithIds.put(R.id.common_problem_text, 10);
        sViewsWithIds.put(R.id.company_hit_text, 11);
        sViewsWithIds.put(R.id.company_image, 12);
        sViewsWithIds.put(R.id.privacy_agreement_image, 13);
        sViewsWithIds.put(R.id.privacy_agreement_text, 14);
        sViewsWithIds.put(R.id.robot_nested, 15);
        sViewsWithIds.put(R.id.select_distortion_image, 16);
        sViewsWithIds.put(R.id.select_distortion_text, 17);
        sViewsWithIds.put(R.id.service_agreement_image, 18);
        sViewsWithIds.put(R.id.service_agreement_text, 19);
        sViewsWithIds.put(R.id.title_back, 20);
        sViewsWithIds.put(R.id.version_text, 21);
    }

    public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the array length, one more than the highest slot, 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sViewsWithIds));
    }
    /**
     * A cast fails with ClassCastException if the view carrying a mapped id is of another type,
     * for example if the cameraGroup id were on something other than a LinearLayout.
     */
    private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable variables are registered, so the base class tracks no data changes for
        // this layout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[21]
            );
    }
}
