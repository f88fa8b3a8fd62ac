/*
 * Binds the reading screen's layout. A static table maps 23 view ids to slots 1 to 23. mapBindings
 * walks the inflated tree and fills an array from that table. The private constructor then casts
 * each slot and hands it to the superclass. No observable variables are bound, so nothing here
 * updates views after construction.
 */
package com.belvarex.readCare.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.belvarex.readCare.R;

public class ActivityReadBookBindingImpl extends ActivityReadBookBinding {

    /**
     * Built once when the class loads and shared by every instance; slot 0 is not used by this
     * table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.author, 1);
        sViewsWithIds.put(R.id.book_content_linear, 2);
        sViewsWithIds.put(R.id.bookName, 3);
        sViewsWithIds.put(R.id.find_cover_hit, 4);
        sViewsWithIds.put(R.id.left_center_image, 5);
        sViewsWithIds.put(R.id.left_off_screen_center_hit, 6);
        sViewsWithIds.put(R.id.left_off_screen_center_hit2, 7);
        sViewsWithIds.put(R.id.off_screen, 8);
        sViewsWithIds.put(R.id.off_screen_group, 9);
        sViewsWithIds.put(R.id.progressBar, 10);
        sViewsWithIds.put(R.id.rePlay, 11);
        sViewsWithIds.put(R.id.read_back, 12);
        sViewsWithIds.put(R.id.read_bg, 13);
        sViewsWithIds.put(R.id.read_circle, 14);
        sViewsWithIds.put(R.id.read_cover, 15);
        sViewsWithIds.put(R.id.right_center_image, 16);
        sViewsWithIds.put(R.id.right_off_screen_center_hit, 17);
        sViewsWithIds.put(R.id.right_off_screen_center_hit2, 18);
        sViewsWithIds.put(R.id.speed, 19);
        sViewsWithIds.put(R.id.switch_book, 20);
        sViewsWithIds.put(R.id.tv_rePlay, 21);
        sViewsWithIds.put(R.id.tv_switch_book, 22);
        sViewsWithIds.put(R.id.verticalSeekBar, 23);
    }

    public ActivityReadBookBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 24 is one more than the highest slot, so slot 23 fits; a slot whose id
        // is not found under root stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sViewsWithIds));
    }
    /**
     * Each cast must match the type of the view that carries the mapped id, or construction fails
     * with a ClassCastException.
     */
    private ActivityReadBookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. The casts follow the superclass
        // constructor's parameter order by position, so renumbering an id in the table changes
        // which field receives that view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (com.belvarex.readCare.view.CircleProgressBar) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (com.belvarex.readCare.view.VerticalSeekBar) bindings[23]
            );
    }
}
