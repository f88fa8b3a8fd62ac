/* Stand-in for OpenCV for Android's loader callback (org.opencv.android), which no registry serves
 * for the JVM. */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
