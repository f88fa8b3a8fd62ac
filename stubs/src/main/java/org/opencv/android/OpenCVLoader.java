/* Stand-in for OpenCV for Android's OpenCVLoader (org.opencv.android), which no registry serves for
 * the JVM. initDebug loads the native library that org.openpnp:opencv ships; there is no OpenCV
 * Manager, so initAsync reports INIT_FAILED. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {
    private static final String TAG = "OpenCV/Loader";
    private static boolean sLoaded;

    public static synchronized boolean initDebug() {
        if (!sLoaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                sLoaded = true;
            } catch (Throwable e) {
                Log.e(TAG, "OpenCV native library not loaded", e);
            }
        }
        return sLoaded;
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
