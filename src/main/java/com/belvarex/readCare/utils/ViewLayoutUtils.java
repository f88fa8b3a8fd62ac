/*
 * Sizes, positions and decorates views by editing their layout params and compound drawables, and
 * reads dimension resources as pixels. Most setters follow one pattern. They fetch the view's
 * current LayoutParams and cast it to the ConstraintLayout, LinearLayout, RelativeLayout or
 * GridLayoutManager param type it matches (one method also handles FrameLayout). They change a
 * margin, gravity or rule in place, then hand the params back through setLayoutParams so the view
 * lays out again. Dimension lookups go through getDimensionDp, and several use the application
 * from App.Companion.getInstance(); TAB_WIDTH is read that way once, when the class loads.
 */
package com.belvarex.readCare.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belvarex.readCare.App;
import com.belvarex.readCare.R;

public class ViewLayoutUtils {

    private static int margin;
    /**
     * Pixel width from the dp_70 dimension; it is public and not final, so any code can overwrite
     * it after class loading.
     */
    public static int TAB_WIDTH;

    /**
     * 获取通用边距
     *
     * @return
     */
    public static int getMargin(Activity activity) {
        // getDimensionPixelOffset truncates toward zero, so a 16dp dimension at density 2.75 gives
        // exactly 44 px, while a 70dp one gives 192.5 and becomes 192.
        return getDimensionDp(activity, R.dimen.dp_16);
    }


    public static int getWidth() {
        // The size comes from DensityUtils using the application instance, not an activity, so it
        // does not depend on which activity calls it.
        return DensityUtils.getFullWidth(App.Companion.getInstance());
    }

    public static int getHeight() {
        return DensityUtils.getFullHeight(App.Companion.getInstance());
    }


    static {
        // This runs once, on first use of the class, through the application instance, so the
        // value reflects the resources at that moment and is not refreshed later.
        TAB_WIDTH = ViewLayoutUtils.getDimensionDp(R.dimen.dp_70);
    }

    /**
     * 除去左右边距
     *
     * @return
     */
    public static int getSubtractMarginWidth(Activity activity) {
        // Full width minus the common margin on both sides: with a width of 1080 and a 44 px
        // margin, 1080 − 2 × 44 = 992.
        return getWidth() - getMargin(activity) * 2;
    }

    /**
     * 主动设置宽度
     *
     * @param view
     * @param width
     * @param mult  倍数
     */
    public static void setLayoutParams(View view, float width, float mult) {
        // Adding 0.5 before the int casts rounds positive widths to the nearest pixel. For width
        // 300.6 and mult 1.5: 301.1 gives a width of 301, and 301.1 / 1.5 = 200.73 gives a height
        // of 200.
        width += 0.5;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height uses the already-rounded float width, so mult is a width-to-height ratio; the
        // cast truncates the quotient.
        layoutParams.height = (int) (width / mult);
        layoutParams.width = (int) width;
        view.setLayoutParams(layoutParams);
    }

    public static void setLayoutWidth(View view, float width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Unlike setLayoutParams, no 0.5 is added here, so 99.9 truncates to 99.
        layoutParams.width = (int) width;
        view.setLayoutParams(layoutParams);
    }

    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Height comes before width in the parameter list, the opposite of the method's name.
     */
    public static void setLayoutWidhtAndHeight(View view, int height, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置通过边距
     */
    public static void setCommMargen(View view, Activity activity) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int margin = getMargin(activity);
        // Only these four param types are changed; with any other type, such as a FrameLayout
        // child, the margins stay as they were.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            // Start and end margins, so the spacing mirrors in right-to-left layouts.
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
        } else if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
        }
        // Reassigning the params, even unchanged, is what asks the view to measure and lay out
        // again; editing the object in place alone does not.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置左边距
     */
    public static void setCommLeftMargen(View view, Activity activity) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int margin = getMargin(activity);

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            // Only the start side changes; the end margin keeps its previous value.
            lp.setMarginStart(margin);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margin);
        } else if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            lp.setMarginStart(margin);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置右边距
     */
    public static void setCommRightMargen(View view, Activity activity) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int margin = getMargin(activity);

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            // The "right" margin here is the end margin, which lands on the left in right-to-left
            // layouts.
            lp.setMarginEnd(margin);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.setMarginEnd(margin);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.setMarginEnd(margin);
        } else if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            lp.setMarginEnd(margin);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置右边距
     *
     * @param view
     * @param rightMargen
     */
    public static void setRightMargen(View view, int rightMargen) {
        // The value is in raw pixels, with no dp conversion; callers pass already-converted sizes
        // such as getDimensionDp results.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            lp.setMarginEnd(rightMargen);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.setMarginEnd(rightMargen);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.setMarginEnd(rightMargen);
        } else if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            lp.setMarginEnd(rightMargen);
        }
        view.setLayoutParams(layoutParams);
    }


    /**
     * 设置上边距
     *
     * @param view
     * @param topMargen
     */
    public static void setTopMargen(View view, int topMargen) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            // Top and bottom margins are set through the plain fields, since vertical margins have
            // no start/end variant.
            lp.topMargin = topMargen;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.topMargin = topMargen;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.topMargin = topMargen;
        } else if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            lp.topMargin = topMargen;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置底部边距
     *
     * @param view
     * @param btmMargen
     */
    public static void setBottompMargen(View view, int btmMargen) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            // As with setTopMargen, a view whose params match none of these types keeps its bottom
            // margin unchanged.
            lp.bottomMargin = btmMargen;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.bottomMargin = btmMargen;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.bottomMargin = btmMargen;
        } else if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            lp.bottomMargin = btmMargen;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置左边距
     *
     * @param view
     * @param margen
     */
    public static void setLeftMargen(View view, int margen) {
        // The value is raw pixels, applied as the start margin, so it mirrors in right-to-left
        // layouts.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margen);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margen);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margen);
        } else if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            lp.setMarginStart(margen);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            lp.setMarginStart(margen);
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * 左侧靠齐
     *
     * @param view
     */
    public static void setLeftGravity(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            // Only a left-to-parent constraint is added; an existing right constraint stays, so a
            // view constrained on both sides stays centred.
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            // In a LinearLayout this layout gravity replaces any previous value and acts only
            // across the layout's orientation axis.
            lp.gravity = Gravity.LEFT;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            // addRule adds to the existing rules, so an earlier ALIGN_PARENT_RIGHT remains and
            // both apply.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 右侧靠齐
     *
     * @param view
     */
    public static void setRightGravity(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.gravity = Gravity.RIGHT;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        view.setLayoutParams(layoutParams);
    }

    public static void setCenterGravity(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            // Constraining both sides to the parent centres the view horizontally at its current
            // bias; vertical placement is left as is.
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
            lp.gravity = Gravity.CENTER;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
            // CENTER_IN_PARENT centres on both axes, unlike the ConstraintLayout branch, which
            // centres only horizontally.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        view.setLayoutParams(layoutParams);
    }

    public static void setDrawableLeft(TextView tv, @DrawableRes int drawableId) {
        Drawable drawableLeft;
        // A drawable id of 0 means no drawable, and the else branch clears it.
        if (drawableId != 0) {
            //必须设置图片大小，否则不显示
            drawableLeft = ContextCompat.getDrawable(tv.getContext(), drawableId);
            // This call replaces all four compound drawables, so any top, right or bottom drawable
            // is removed; bounds come from the drawable's intrinsic size.
            tv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        } else {
            // Clearing removes the drawables on every side, not just the left.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public static void setDrawableRight(TextView tv, @DrawableRes int drawableId) {
        Drawable drawableRight;
        if (drawableId != 0) {
            //必须设置图片大小，否则不显示
            drawableRight = ContextCompat.getDrawable(tv.getContext(), drawableId);
            // As with setDrawableLeft, the other three sides are cleared when this drawable is
            // set.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public static void setDrawableTop(TextView tv, @DrawableRes int drawableId) {
        Drawable drawableTop;
        // Unlike the left and right setters, an id of 0 leaves the current drawables untouched.
        if (drawableId != 0) {
            //必须设置图片大小，否则不显示
            drawableTop = ContextCompat.getDrawable(tv.getContext(), drawableId);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        }
    }

    public static void setDrawableBottom(TextView tv, @DrawableRes int drawableId) {
        Drawable drawableBottom;
        // An id of 0 does nothing; otherwise the bottom drawable replaces any drawables on the
        // other three sides.
        if (drawableId != 0) {
            //必须设置图片大小，否则不显示
            drawableBottom = ContextCompat.getDrawable(tv.getContext(), drawableId);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
        }
    }


    public static int getDimensionSP(int id) {
        // The truncated pixel offset, not the exact float dimension, is passed to
        // DensityUtils.px2sp.
        int px = getDimensionDp(id);
        return DensityUtils.px2sp(App.Companion.getInstance(), px);
    }

    public static int getDimensionDp(int id) {
        return getDimensionDp(App.Companion.getInstance(), id);
    }

    public static int getDimensionDp(Context context, int id) {
        // The pixel offset is the dimension in pixels truncated to an int, so fractional pixels
        // are dropped.
        return context.getResources().getDimensionPixelOffset(id);
    }

    public static void setTextSize(Context context, TextView textView, int id) {
        // getDimension keeps the fractional pixel value, and the PX unit stops TextView from
        // scaling it by density or font scale a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(id));
    }

    public static View getInflaterView(Context context, int layoutRes, ViewGroup parent) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view;
        if (parent == null) {
            // With no parent, the layout's root layout_* attributes are not turned into
            // LayoutParams, so the view gets defaults when added later.
            view = factory.inflate(layoutRes, null);
        } else {
            // Passing the parent with attachToRoot false builds LayoutParams that suit the parent
            // but does not add the view; the caller must attach it.
            view = factory.inflate(layoutRes, parent, false);
        }
        return view;
    }

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // x holds the width and y the height in pixels, taken from the context's resource display
        // metrics.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static void setTextViewUnderline(TextView textView) {
        //下划线
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setMovementMethod(TextView textView) {
        //点击某段文字响应该文字的点击事件，其余部分不响应；一般配合ClickableSpan用来实现设定某段文字的事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
