package com.lannezo.robot.sdk.phone.util.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;

import com.lannezo.robot.sdk.phone.util.sound.util.Settings;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone into Settings.recordingPath from start until stop, then plays the
 * recording back and sends the handler an empty message when playback ends.
 */
public class SoundHandleEngine {

    private static final String TAG = "SoundHandleEngine";
    private static final int SAMPLE_RATE = 16000;

    private final Handler handler;
    private volatile boolean isRecording;
    private Thread recordThread;

    public SoundHandleEngine(Handler handler) {
        this.handler = handler;
    }

    private File getRecordFile() {
        return new File(Settings.recordingPath, "recording.pcm");
    }

    public void start() {
        if (isRecording) {
            return;
        }
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        recordThread.start();
    }

    public void stop() {
        isRecording = false;
        final Thread recorder = recordThread;
        recordThread = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (recorder != null) {
                        recorder.join();
                    }
                    play();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void record() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try (OutputStream out = new FileOutputStream(getRecordFile())) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
            byte[] buffer = new byte[size];
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "record fail ...", e);
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    private void play() {
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = null;
        try (InputStream in = new FileInputStream(getRecordFile())) {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
            audioTrack.play();
            byte[] buffer = new byte[size];
            int read;
            while ((read = in.read(buffer)) > 0) {
                audioTrack.write(buffer, 0, read);
            }
            audioTrack.stop();
        } catch (Exception e) {
            Log.e(TAG, "play fail ...", e);
        } finally {
            if (audioTrack != null) {
                audioTrack.release();
            }
        }
    }
}
