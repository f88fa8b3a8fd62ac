/* Stand-in for OpenCV for Android's BaseLoaderCallback (org.opencv.android), which no registry
 * serves for the JVM. There is no OpenCV Manager to install or ask again: a failure is logged. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCV/BaseLoaderCallback";
    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV initialization failed, status " + status);
        }
    }
}
