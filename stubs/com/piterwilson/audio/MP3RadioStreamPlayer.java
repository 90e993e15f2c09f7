// Stand-in for the MP3 stream player (not served here): hands on to android.media.MediaPlayer.
package com.piterwilson.audio;

import android.media.MediaPlayer;

import java.io.IOException;

public class MP3RadioStreamPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private String url;
    private MP3RadioStreamDelegate delegate;

    public void setUrlString(String url) {
        this.url = url;
    }

    public void setDelegate(MP3RadioStreamDelegate delegate) {
        this.delegate = delegate;
    }

    public void play() throws IOException {
        player.setDataSource(url);
        player.setOnPreparedListener(mp -> {
            mp.start();
            delegate.onRadioPlayerPlaybackStarted(this);
        });
        player.setOnCompletionListener(mp -> delegate.onRadioPlayerStopped(this));
        player.setOnErrorListener((mp, what, extra) -> {
            delegate.onRadioPlayerError(this);
            return true;
        });
        delegate.onRadioPlayerBuffering(this);
        player.prepareAsync();
    }

    public void stop() {
        if (player.isPlaying()) player.stop();
    }

    public void release() {
        player.release();
    }
}
