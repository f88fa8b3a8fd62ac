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
        GradientDrawable usu = (GradientDrawable) view.getBackground();
        usu.setColor(color);
    }

    /**
     * 设置边框
     *
     * @param color
     * @param view
     */
    public static void setStrokeColor(View view, int color) {
        GradientDrawable usu = (GradientDrawable) view.getBackground();
        usu.setStroke(DensityUtils.dip2px(view.getContext(), 1), color);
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
        GradientDrawable usu = (GradientDrawable) view.getBackground();
        usu.setStroke(DensityUtils.dip2px(view.getContext(), width), color);
    }

    /**
     * 自上而下-渐变效果
     *
     * @param view
     * @param color
     */
    public static void setGradientTopToBottomColor(View view, int[] color) {
        GradientDrawable usu = new GradientDrawable();
        // The dp_180 radius exceeds half of usual view heights, so the ends are drawn fully round.
        // A new GradientDrawable defaults to top-to-bottom orientation, which gives the vertical
        // gradient.
        usu.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        usu.setColors(color);
        view.setBackground(usu);
    }


    /**
     * 设置背景,适合不带渐变色，不带边框，具有固定圆角
     *
     * @param view
     * @param color
     * @param radius
     */
    public static void setShapeSolid(View view, int color, int radius) {
        GradientDrawable usu = new GradientDrawable();
        // radius is in pixels, not dp.
        usu.setCornerRadius(radius);
        usu.setColor(color);
        view.setBackground(usu);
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
        GradientDrawable usu = new GradientDrawable();
        // radii needs at least eight values, in pixels, in the pair order shown above.
        usu.setCornerRadii(radii);
        usu.setColor(color);
        view.setBackground(usu);
    }


    /**
     * 180度圆角
     *
     * @param view
     */
    public static void setShapeStore180(View view, int color, int sync) {
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        usu.setColor(color);
        // sync is the stroke colour; stroke width is the dp_1 dimension.
        usu.setStroke(ViewLayoutUtils.getDimensionDp(view.getContext(),R.dimen.dp_1), sync);
        view.setBackground(usu);
    }

    /**
     * 180度圆角
     *
     * @param view
     */
    public static void setShape180(View view, int solidColor) {
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        usu.setColor(solidColor);
        view.setBackground(usu);
    }


    /**
     * 180度圆角框
     *
     * @param view
     */
    public static void setStore180(View view, int stokeColor) {
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        usu.setStroke(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_1), stokeColor);
        view.setBackground(usu);
    }

    /**
     * 180度圆角框,具备框的颜色和粗细
     *
     * @param view
     */
    public static void setStore180(View view, int stokeColor, int stokeWight) {
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadius(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_180));
        // stokeWight is in pixels and used as given.
        usu.setStroke(stokeWight, stokeColor);
        view.setBackground(usu);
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
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadius(radius);
        usu.setColor(solidColor);
        usu.setStroke(ViewLayoutUtils.getDimensionDp(view.getContext(), R.dimen.dp_1), stokeColor);
        view.setBackground(usu);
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
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadius(radius);
        usu.setColor(solidColor);
        usu.setStroke(stoke, stokeColor);
        view.setBackground(usu);
    }

    /**
     * 背景渐变,适合直角渐变
     *
     * @param view
     * @param colors 渐变数组
     * @param radius 圆角
     */
    public static void setGradientTopToBottom(View view, int[] colors, int radius) {
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadius(radius);
        usu.setColors(colors);
        view.setBackground(usu);
    }

    /**
     * 背景渐变,适合不规则渐变
     *
     * @param view
     * @param colors 渐变数组
     * @param radii  圆角数组
     */
    public static void setGradientRadii(View view, int[] colors, float[] radii) {
        GradientDrawable usu = new GradientDrawable();
        usu.setCornerRadii(radii);
        usu.setColors(colors);
        view.setBackground(usu);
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
