package com.lannezo.robot.sdk.phone.util.sound.util;

import android.os.Environment;

/**
 * Where SoundHandleEngine keeps its recording. SoundManager creates the folder.
 */
public class Settings {

    public static String recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lannezo_recording";
}
