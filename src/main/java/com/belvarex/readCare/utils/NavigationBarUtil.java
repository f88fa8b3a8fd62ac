/*
 * Puts a window into sticky immersive mode with the navigation bar hidden.
 */
package com.belvarex.readCare.utils;

import android.view.View;
import android.view.Window;

public class NavigationBarUtil {
    /**
     * 隐藏底部导航栏，滑动边缘时临时显示
     */
    public static void hideNavigationBar(Window window) {
        // These flags replace the decor view's whole system UI value, so any flag set earlier,
        // such as fullscreen, is cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
