/*
 * Declares native methods that change the tempo, rate and pitch of 16-bit audio. Callers set the
 * sample rate, channels and amounts of change, pass samples in with putSamples and read processed
 * samples back with receiveSamples.
 */
package com.lannezo.robot.sdk.phone.util.sound.util;

/**
 * 提供给底层java端的接口
 * 用来调整声音
 * 音频变速变调
 *
 */

public class JNISoundUtils {
    static {
        // Runs once when the class loads; if the library cannot be found, loading throws and no
        // method of this class can be used.
        System.loadLibrary("robot_sound_utils");
    }

    /**
     * 设置音频处理的采样率
     */
    public native void setSampleRate(int sampleRate);

    /**
     * 设置音频通道
     */
    public native void setChannels(int channels);

    /**
     * 设置快慢
     */
    public native void setTempoChange(float tempo);

    /**
     * 设置速率
     */
    public native void setRateChange(float rate);

    /**
     * 输入音频数据
     */
    public native void putSamples(short[] samples, int sampleLen);

    /**
     * 返回音频数据
     */
    public native short[]  receiveSamples();

    /**
     * 设置半音变调
     */
    public native void setPitchSemiTones(int pitchSemiTones);
}
