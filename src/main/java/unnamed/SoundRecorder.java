/*
 * Drives one voice recording through idle, recording, finished and playing. startRecording sets
 * recorder, stopRecord clears it and keeps recordFile, playRecording sets player, stopPlaying
 * clears it, and deleteRecord removes the file and returns to idle. Which of recorder and player
 * is non-null is the state, and one ticker Runnable reads it every TICK_MS on the main thread to
 * report time, level or progress. Each stop removes the ticker before releasing its media object,
 * so the ticker never touches a released one.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message with {@link MediaRecorder} into a file (AMR) and plays it back with
 * {@link MediaPlayer}, telling its listener the state, elapsed seconds, loudness (the recorder's
 * max amplitude, 0..32767) while recording and the percent played while playing.
 */
public class SoundRecorder {

    public interface OnRecorderListener {
        void onIdle();

        void onStartRecording();

        void onUpdateVUMetur(int left, int right);

        void onUpdateTime(int sec);

        void onFinish();

        void onPlaying();

        void onPlayProgress(int percent);

        void onError(String message);
    }

    /**
     * 100 ms, so the listener gets about ten updates a second.
     */
    private static final long TICK_MS = 100;

    private final Context context;
    private final String dirPath;
    private final String fileName;
    /**
     * Bound to the main looper, so ticker callbacks reach the listener on the UI thread, whatever
     * thread started the recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRecorderListener listener;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recordFile;
    /**
     * Taken from elapsedRealtime, so a wall-clock change during recording does not skew the
     * length.
     */
    private long startTime;
    /**
     * Set only by stopRecord; it stays 0 while recording and after a stop that failed.
     */
    private long lengthMs;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Recording wins over playback. When both are null the ticker returns without posting
            // itself again, so it stops by itself.
            if (recorder != null) {
                int amplitude = 0;
                try {
                    amplitude = recorder.getMaxAmplitude();
                } catch (RuntimeException ignored) {
                    // not yet started
                }
                if (listener != null) {
                    listener.onUpdateVUMetur(amplitude, amplitude);
                    // Whole seconds since the start, truncated: 2.5 s shows as 2.
                    listener.onUpdateTime((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
                }
                handler.postDelayed(this, TICK_MS);
            } else if (player != null) {
                if (listener != null) {
                    int duration = player.getDuration();
                    int position = player.getCurrentPosition();
                    // Percent played: a position of 1500 ms in 6000 ms gives 25. A duration not
                    // yet known (0 or less) reports 0.
                    listener.onPlayProgress(duration > 0 ? position * 100 / duration : 0);
                    listener.onUpdateTime(position / 1000);
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /** dirPath null: the app's cache dir; fileName null: a name from the start time. */
    public SoundRecorder(Context context, String dirPath, String fileName) {
        this.context = context;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public void setmOnRecorderListener(OnRecorderListener listener) {
        this.listener = listener;
    }

    /** Brings the recorder back to idle when its screen shows again. */
    public void onResume() {
        // Only a fully idle recorder reports onIdle; while a recording is kept, the screen keeps
        // showing it.
        if (recorder == null && player == null && recordFile == null && listener != null) {
            listener.onIdle();
        }
    }

    public void startRecording() {
        // Playback stops first, so the player does not go on playing the file being replaced.
        stopPlaying();
        // With no dirPath, a "record" folder in the cache dir is used.
        File dir = dirPath != null ? new File(dirPath) : new File(context.getCacheDir(), "record");
        if (!dir.exists() && !dir.mkdirs()) {
            error("cannot create " + dir);
            return;
        }
        // A fixed fileName is overwritten by each new recording; without one, each recording gets
        // a new name from the current millis.
        recordFile = new File(dir, fileName != null ? fileName : "record_" + System.currentTimeMillis() + ".amr");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setOutputFile(recordFile.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            // On any setup failure the recorder is released and recordFile is cleared, so
            // playRecording refuses and the listener gets onError.
            r.release();
            recordFile = null;
            error("录音失败");
            return;
        }
        // Stored only after start succeeded, so the ticker and stopRecord only ever see a running
        // recorder.
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        lengthMs = 0;
        if (listener != null) {
            listener.onStartRecording();
        }
        handler.post(ticker);
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        MediaRecorder r = recorder;
        // The field is cleared and the ticker removed before stop, so the ticker cannot read a
        // recorder that is stopping and a second call returns at once.
        recorder = null;
        handler.removeCallbacks(ticker);
        // Length is taken before stop, from the same clock as startTime.
        lengthMs = SystemClock.elapsedRealtime() - startTime;
        try {
            r.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the file holds nothing
            lengthMs = 0;
        }
        r.release();
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void playRecording() {
        // There is nothing to play without a file, and no playback while recording.
        if (recordFile == null || recorder != null) {
            return;
        }
        stopPlaying();
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(recordFile.getAbsolutePath());
            p.prepare();
        } catch (IOException | RuntimeException e) {
            p.release();
            error("播放失败");
            return;
        }
        // A natural end also goes through stopPlaying, which releases the player and reports
        // onFinish.
        p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        player = p;
        p.start();
        if (listener != null) {
            listener.onPlaying();
        }
        handler.post(ticker);
    }

    /** Ends playback, back to the finished recording. */
    public void stopPlaying() {
        if (player == null) {
            return;
        }
        MediaPlayer p = player;
        // Cleared first, so a completion callback after a manual stop, or a second call, returns
        // at once.
        player = null;
        handler.removeCallbacks(ticker);
        try {
            p.stop();
        } catch (RuntimeException ignored) {
            // never started
        }
        p.release();
        if (listener != null) {
            listener.onFinish();
        }
    }

    /** Throws the recording away and returns to idle. */
    public void deleteRecord() {
        // Both are stopped before the file is deleted, so neither holds it open; the listener may
        // get onFinish before onIdle.
        stopRecord();
        stopPlaying();
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
        lengthMs = 0;
        if (listener != null) {
            listener.onIdle();
        }
    }

    public void onDestroy() {
        handler.removeCallbacks(ticker);
        OnRecorderListener l = listener;
        // The listener is detached while stopping, so no onFinish reaches a screen that is going
        // away, and restored afterwards.
        listener = null;
        stopRecord();
        stopPlaying();
        listener = l;
    }

    public String getRecordFilePath() {
        return recordFile == null ? null : recordFile.getAbsolutePath();
    }

    /** Length of the recording in whole seconds. */
    public int getTimeLength() {
        // Truncated: 2999 ms gives 2.
        return (int) (lengthMs / 1000);
    }

    /** Length of the recording in milliseconds. */
    public long getTimeLengthMiss() {
        return lengthMs;
    }

    private void error(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }
}
