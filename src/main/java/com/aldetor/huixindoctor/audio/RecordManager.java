/*
 * Runs one recording at a time through a single shared instance. startRecord checks storage and
 * state, deletes any old file of the same name in the export voices directory, and starts a
 * VoAacRecorder at 16000 Hz. It also starts a 60-second countdown whose ticks and finish go to the
 * caller's callback. stopRecord stops the recorder and cancels the countdown; when the countdown
 * finishes it only notifies the callback and does not stop recording itself. getFileDuration
 * separately asks MediaPlayer for a file's length.
 */
package com.aldetor.huixindoctor.audio;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;

import com.aldetor.huixindoctor.util.IoUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StorageDirs;

import java.io.File;

public class RecordManager {
    private static final String TAG = RecordManager.class.getSimpleName();

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each make an
     * instance.
     */
    private static RecordManager instance;
    private CountDownTimer timer;
    private VoAacRecorder recorder;
    /**
     * Set true only after the recorder thread has been started, and cleared by stopRecorder; while
     * it is true, startRecord refuses with 1002.
     */
    private boolean isRecording = false;
    public static String fileSuffix = ".aac";
    private static final long RECORD_TIMEOUT_MS = 60 * 1000;
    private RecordCallback listener;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public static interface RecordCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private void startTimer() {
        // Cancels any earlier countdown first, so two timers never run at once.
        cancelTimer();
        // Fires onTick roughly once a second over 60 seconds, then onFinish; both go to whatever
        // listener is current at that moment.
        timer = new CountDownTimer(RECORD_TIMEOUT_MS, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
        Logger.warn(TAG, "start:");
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    /**
     * 开始录音
     */
    public int startRecord(String audioFile, RecordCallback callback) {
        // The callback is replaced even when the call then fails.
        this.listener = callback;
        // Result codes: 1000 started, 1001 no mounted SD card, 1002 already recording, 1003 the
        // file or recorder could not be set up.
        int code;

        if (IoUtils.isSdCardMounted()) {
            if (!isRecording) {
                try {
                    File file = new File(StorageDirs.getExportVoicesDir(), audioFile);

                    if (file.exists()) {
                        file.delete();
                    }
                    recorder = new VoAacRecorder(file.getAbsolutePath());
                    // Writes 16000 into the first slot of VoAacRecorder's static rate list, so it
                    // is the first rate tried by this and every later VoAacRecorder.
                    recorder.setSampleRate(16000);
                    recorder.start();
                    isRecording = true;
                    startTimer();
                    code = 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 1003;
                }
            } else {
                code = 1002;
            }
        } else {
            code = 1001;
        }


        return code;

    }


    public void stopRecord() {
        stopRecorder();
        cancelTimer();
    }

    private void stopRecorder() {
        try {
            if (recorder != null) {
                recorder.stop();
            }
            Logger.warn(TAG, " stopRecord");
            isRecording = false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, " close \u300b\u300b\u300b Exception");
        }
    }



    /**
     * Returns the length reported by MediaPlayer, or -1 if the file cannot be prepared; the player
     * is released either way.
     */
    public static int getFileDuration(String filePath) {
        int duration;
        MediaPlayer player=new  MediaPlayer();
        try
        {
            player.reset ();
            player.setDataSource(filePath);
            player.prepare ();
            duration = player.getDuration();
            Logger.warn(TAG, " player.getDuration(): " + duration);
            player.release();
        }
        catch ( Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
            duration = -1;
            player.reset();
            player.release();
        }
        return duration;
    }

}
