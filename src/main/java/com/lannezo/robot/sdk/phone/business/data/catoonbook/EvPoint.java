/*
 * Holds a point in pixels together with the size of the image it was measured in, and tests that
 * point against a rectangle given as a '|'-separated string. The rectangle is measured in a second
 * frame, whose size is fields 4 and 5 of the string. Both the rectangle and the point are scaled
 * to per-mille (0 to 1000) of their own frame, so points and rectangles from frames of different
 * sizes can be compared.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

public class EvPoint {

    private static final String TAG = "EvPoint";

    private Integer x;
    private Integer y;
    private Integer sizeX;
    private Integer sizeY;


    public boolean matchGesture(String locs) {
        return matchGestureInner(locs, false);
    }

    public boolean match2PGesture(String locs) {
        return matchGestureInner(locs, true);
    }

    /**
     * locs fields are 0 left, 1 top, 2 width (the right edge when is2PCheck is set), 3 height (the
     * bottom edge when is2PCheck is set), and 4 and 5 the frame width and height; any further
     * fields are ignored. Example: '100|200|50|40|1000|2000' with x=120, y=230 and size 1000 by
     * 2000 gives left 100, top 100, width 50, height 20, px 120 and py 115, so the point matches.
     * Points on the edges count as inside.
     */
    private boolean matchGestureInner(String locs, boolean is2PCheck) {
        String[] rects = locs.split("\\|");
        int left;
        int top;
        int realWidth;
        int realHeight;
        int px;
        int py;

        int paperVW;
        int paperVH;

        int imageVW;
        int imageVH;

        // Every failure returns false. That covers fewer than six fields, a non-numeric field, a
        // zero frame or image size (division by zero), and a null x, y, sizeX or sizeY (unboxing).
        try {
            if (rects.length < 6) {
                Msg.f("locs wrong");
                return false;
            }

            paperVW = Integer.valueOf(rects[4]);
            paperVH = Integer.valueOf(rects[5]);

            left = Integer.valueOf(rects[0]);
            left = left * 1000 / paperVW;
            top = Integer.valueOf(rects[1]);
            top = top * 1000 / paperVH;
            realWidth = is2PCheck ? (Integer.valueOf(rects[2]) - Integer.valueOf(rects[0])) : Integer.valueOf(rects[2]);
            realWidth = realWidth * 1000 / paperVW;
            realHeight = is2PCheck ? (Integer.valueOf(rects[3]) - Integer.valueOf(rects[1])) : Integer.valueOf(rects[3]);
            realHeight = realHeight * 1000 / paperVH;

            imageVW = sizeX;
            imageVH = sizeY;

            px = x * 1000 / imageVW;
            py = y * 1000 / imageVH;
            if (px < left || py < top) {
                Log.d(TAG, "too smaill......px:" + px + ";py:" + py + ";startX:" + left + ";startY:" + top + ";width:" + realWidth + ";height:" + realHeight);
                return false;
            } else {
                if (px - left > realWidth || py - top > realHeight) {
                    Log.d(TAG, "too big......px:" + px + ";py:" + py + ";startX:" + left + ";startY:" + top + ";width:" + realWidth + ";height:" + realHeight);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Msg.f(e.toString());

            return false;
        }
        Msg.f("matched----");
        return true;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getSizeX() {
        return sizeX;
    }

    public void setSizeX(Integer sizeX) {
        this.sizeX = sizeX;
    }

    public Integer getSizeY() {
        return sizeY;
    }

    public void setSizeY(Integer sizeY) {
        this.sizeY = sizeY;
    }

    @Override
    public String toString() {
        return "EvPoint{" +
                "x=" + x +
                ", y=" + y +
                ", sizeX=" + sizeX +
                ", sizeY=" + sizeY +
                '}';
    }
}
