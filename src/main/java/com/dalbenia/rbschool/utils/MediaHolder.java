package com.dalbenia.rbschool.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of a media row. Its player is the MediaPlayer of the video once it is prepared
 * (null before), so a screen can stop it.
 */
public class MediaHolder extends VideoView implements MediaPlayer.OnPreparedListener {
    private MediaPlayer player;

    public MediaHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player = mp;
        mp.start();
    }

    public MediaPlayer getPlayer() {
        return player;
    }
}
