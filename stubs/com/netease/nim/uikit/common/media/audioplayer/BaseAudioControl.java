// Stand-in for the NetEase UIKit's BaseAudioControl: plays one clip at a time through an
// AudioPlayer, tells an AudioControlListener when a clip is ready, progresses and ends, and can
// play a short tip tone (the "suffix") when playback stops. Subclasses say how to play their item
// type (startPlayAudioDelay) and which item is playing (getPlayingAudio).
package com.netease.nim.uikit.common.media.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

public abstract class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    private static final int SUFFIX_TONE_MS = 150;

    protected Context mContext;
    protected AudioPlayer currentAudioPlayer;
    protected Playable currentPlayable;
    protected AudioControlListener audioControlListener;

    private final boolean needSuffix;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentAudioStreamType = AudioManager.STREAM_MUSIC;

    protected BaseAudioControl(Context context, boolean suffix) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.needSuffix = suffix;
    }

    public abstract T getPlayingAudio();

    public abstract void startPlayAudioDelay(long delayMillis, T t, AudioControlListener audioControlListener,
                                             int audioStreamType);

    /** True from the start of a playback (including its delay) until it ends or is stopped. */
    public boolean isPlayingAudio() {
        return currentAudioPlayer != null;
    }

    public int getCurrentAudioStreamType() {
        return currentAudioStreamType;
    }

    /**
     * Plays the clip after delay ms. A clip already playing is stopped first; if it is this same
     * clip, the call only stops it (a second tap stops) and returns false. The stand-in plays on
     * the given stream and does not switch streams, so there is no original type for
     * resetOrigAudioStreamType to keep.
     */
    protected boolean startAudio(Playable playable, AudioControlListener audioControlListener, int audioStreamType,
                                 boolean resetOrigAudioStreamType, long delayMillis) {
        String path = playable.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (isPlayingAudio()) {
            Playable previous = currentPlayable;
            stopAudio();
            if (previous != null && previous.isAudioEqual(playable)) {
                return false;
            }
        }
        currentPlayable = playable;
        currentAudioStreamType = audioStreamType;
        final AudioPlayer player = new AudioPlayer(mContext);
        player.setDataSource(path);
        currentAudioPlayer = player;
        setOnPlayListener(currentPlayable, audioControlListener);
        final int streamType = audioStreamType;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player == currentAudioPlayer) {
                    player.start(streamType);
                }
            }
        }, delayMillis);
        return true;
    }

    protected void setOnPlayListener(Playable playingPlayable, AudioControlListener audioControlListener) {
        this.audioControlListener = audioControlListener;
        BasePlayerListener listener = new BasePlayerListener(currentAudioPlayer, playingPlayable);
        listener.setAudioControlListener(audioControlListener);
        currentAudioPlayer.setOnPlayListener(listener);
    }

    /** Stops the clip playing (or waiting for its delay); its listener hears onInterrupt. */
    public void stopAudio() {
        AudioPlayer player = currentAudioPlayer;
        if (player == null) {
            return;
        }
        player.stop(); // its listener hears onInterrupt and lets go of it
        if (player == currentAudioPlayer) {
            resetAudioController(currentPlayable);
        }
    }

    /** Lets go of the player of the given clip; the controller is then idle. */
    protected void resetAudioController(Playable playable) {
        if (currentAudioPlayer == null) {
            return;
        }
        if (playable != null && currentPlayable != null && !currentPlayable.isAudioEqual(playable)) {
            return;
        }
        currentAudioPlayer.setOnPlayListener(null);
        currentAudioPlayer.stop();
        currentAudioPlayer = null;
    }

    /** Plays the end-of-audio tip tone, when this control was made with suffix on. */
    protected void playSuffix() {
        if (!needSuffix) {
            return;
        }
        final ToneGenerator tone;
        try {
            tone = new ToneGenerator(currentAudioStreamType, ToneGenerator.MAX_VOLUME / 2);
        } catch (RuntimeException e) {
            return; // no audio output to make a tone on
        }
        tone.startTone(ToneGenerator.TONE_PROP_ACK, SUFFIX_TONE_MS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, SUFFIX_TONE_MS * 2);
    }

    public class BasePlayerListener implements OnPlayListener {
        protected AudioPlayer listenerPlayingAudioPlayer;
        protected Playable listenerPlayingPlayable;
        protected AudioControlListener audioControlListener;

        public BasePlayerListener(AudioPlayer playingAudioPlayer, Playable playingPlayable) {
            this.listenerPlayingAudioPlayer = playingAudioPlayer;
            this.listenerPlayingPlayable = playingPlayable;
        }

        public void setAudioControlListener(AudioControlListener audioControlListener) {
            this.audioControlListener = audioControlListener;
        }

        /** False for calls from a player the control has already let go of. */
        protected boolean checkAudioPlayerValid() {
            return currentAudioPlayer != null && currentAudioPlayer == listenerPlayingAudioPlayer;
        }

        @Override
        public void onPrepared() {
            if (!checkAudioPlayerValid()) {
                return;
            }
            if (audioControlListener != null) {
                audioControlListener.onAudioControllerReady(listenerPlayingPlayable);
            }
        }

        @Override
        public void onCompletion() {
            if (endPlay()) {
                playSuffix();
            }
        }

        @Override
        public void onInterrupt() {
            endPlay();
        }

        @Override
        public void onError(String error) {
            endPlay();
        }

        /** Lets go of the player and tells the listener the clip ended; false for a stale player. */
        private boolean endPlay() {
            if (!checkAudioPlayerValid()) {
                return false;
            }
            resetAudioController(listenerPlayingPlayable);
            if (audioControlListener != null) {
                audioControlListener.onEndPlay(listenerPlayingPlayable);
            }
            return true;
        }

        @Override
        public void onPlaying(long curPosition) {
            if (!checkAudioPlayerValid()) {
                return;
            }
            if (audioControlListener != null) {
                audioControlListener.updatePlayingProgress(listenerPlayingPlayable, curPosition);
            }
        }
    }
}
