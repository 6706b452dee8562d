// Stand-in for the NetEase IM SDK's AudioPlayer: plays one audio file with Android's MediaPlayer
// and reports to an OnPlayListener on the main thread.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class AudioPlayer {

    private static final long PROGRESS_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private OnPlayListener listener;
    private MediaPlayer mediaPlayer;
    private boolean ended;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPlaying(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /** The context is not needed by MediaPlayer here; the constructor keeps the SDK's form. */
    public AudioPlayer(Context context) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /** Prepares and plays the file on the given audio stream (AudioManager.STREAM_*). */
    public void start(int audioStreamType) {
        release();
        ended = false;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(audioStreamType);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (player != mediaPlayer) {
                    return;
                }
                if (listener != null) {
                    listener.onPrepared();
                }
                player.start();
                handler.post(progress);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (player != mediaPlayer) {
                    return;
                }
                release();
                ended = true;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (player == mediaPlayer) {
                    fail("MediaPlayer error " + what + "/" + extra);
                }
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e.toString());
        }
    }

    /** Stops playback; unless the clip had already ended, the listener hears onInterrupt. */
    public void stop() {
        if (ended) {
            return;
        }
        release();
        ended = true;
        if (listener != null) {
            listener.onInterrupt();
        }
    }

    private void fail(String error) {
        release();
        ended = true;
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }
}
