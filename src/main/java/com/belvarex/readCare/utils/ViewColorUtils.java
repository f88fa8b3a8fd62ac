package com.belvarex.readCare.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belvarex.readCare.App;
import com.belvarex.readCare.R;

public class ViewColorUtils {
    /**
     * 设置button背景色
     *
     * @param view
     * @param color
     */
    public static void setColor(View view, int color) {
        // The background must already be a GradientDrawable, such as one from a shape XML; any
        // other type throws ClassCastException and a null background throws NullPointerException.
        // It is changed in place.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(color);
    }

    /**
     * 设置边框
     *
     * @param color
     * @param view
     */
    public static void setStrokeColor(View view, int color) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setStroke(DensityUtils.dip2px(view.getContext(), 1), color);
    }


    /**
     * 设置边框，宽度dp
     *
     * @param color
     * @param view
     * @param width
     */
    public static void setStrokeColor(View view, int color, int width) {
        // width is given in dp here, while setStore180 and the five-argument setShapeStore take
        // stroke width in pixels.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setStroke(DensityUtils.dip2px(view.getContext(), width), color);
    }

    /**
     * 自上而下-渐变效果
     *
     * @param view
     * @param color
     */
    public static void setGradientTopToBottomColor(View view, int[] color) {
        GradientDrawable drawable = new GradientDrawable();
        // The dp_180 radius exceeds half of usual view heights, so the ends are drawn fully round.
        // A new GradientDrawable defaults to top-to-bottom orientation, which gives the vertical
        // gradient.
        drawable.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        drawable.setColors(color);
        view.setBackground(drawable);
    }


    /**
     * 设置背景,适合不带渐变色，不带边框，具有固定圆角
     *
     * @param view
     * @param color
     * @param radius
     */
    public static void setShapeSolid(View view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // radius is in pixels, not dp.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    /**
     * 用于不规则的圆角
     * <p>
     * float[] radii = new float[]{
     * radius, radius,// *左上*
     * radius, radius,// *右上*
     * 0f, 0f,// *右下*
     * 0f, 0f,// *左下*
     * };
     *
     * @param view
     * @param color
     * @param radii
     */
    public static void setShapeSolidRadii(View view, int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        // radii needs at least eight values, in pixels, in the pair order shown above.
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        view.setBackground(drawable);
    }


    /**
     * 180度圆角
     *
     * @param view
     */
    public static void setShapeStore180(View view, int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        drawable.setColor(color);
        // strokeColor is the stroke colour; stroke width is the dp_1 dimension.
        drawable.setStroke(ViewLayoutUtils.getDimensionDp(view.getContext(),R.dimen.dp_1), strokeColor);
        view.setBackground(drawable);
    }

    /**
     * 180度圆角
     *
     * @param view
     */
    public static void setShape180(View view, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        drawable.setColor(solidColor);
        view.setBackground(drawable);
    }


    /**
     * 180度圆角框
     *
     * @param view
     */
    public static void setStore180(View view, int stokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        drawable.setStroke(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_1), stokeColor);
        view.setBackground(drawable);
    }

    /**
     * 180度圆角框,具备框的颜色和粗细
     *
     * @param view
     */
    public static void setStore180(View view, int stokeColor, int stokeWight) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        // stokeWight is in pixels and used as given.
        drawable.setStroke(stokeWight, stokeColor);
        view.setBackground(drawable);
    }

    /**
     * 设置背景,适合不带渐变色，带边框，具有固定圆角
     *
     * @param view
     * @param solidColor
     * @param stokeColor
     * @param radius
     */
    public static void setShapeStore(View view, int solidColor, int stokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(solidColor);
        drawable.setStroke(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_1), stokeColor);
        view.setBackground(drawable);
    }




    /**
     * 设置背景,适合不带渐变色，带边框，具有固定圆角
     *
     * @param view
     * @param solidColor
     * @param stokeColor
     * @param radius
     */
    public static void setShapeStore(View view, int solidColor, int stokeColor, int radius,int stoke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(solidColor);
        drawable.setStroke(stoke, stokeColor);
        view.setBackground(drawable);
    }

    /**
     * 背景渐变,适合直角渐变
     *
     * @param view
     * @param colors 渐变数组
     * @param radius 圆角
     */
    public static void setGradientTopToBottom(View view, int[] colors, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColors(colors);
        view.setBackground(drawable);
    }

    /**
     * 背景渐变,适合不规则渐变
     *
     * @param view
     * @param colors 渐变数组
     * @param radii  圆角数组
     */
    public static void setGradientRadii(View view, int[] colors, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColors(colors);
        view.setBackground(drawable);
    }


    /**
     * 获取color的工具类
     * @param color
     * @return
     */
    public static int getColor(int color) {
        // color is a colour resource id, not a colour value; it is resolved against the
        // application instance.
        return ContextCompat.getColor(App.Companion.getInstance(), color);
    }
}
