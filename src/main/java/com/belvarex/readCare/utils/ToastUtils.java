/*
 * Shows a long toast through App.instance, and shows nothing while that instance is null.
 */
package com.belvarex.readCare.utils;

import android.widget.Toast;

import com.belvarex.readCare.App;

public class ToastUtils {
    public ToastUtils() {
    }

    public static void show(String message) {
        if (App.instance != null) {
            Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show();
        }

    }
}
