package com.obdenia.ezhao.fragment;

import android.media.MediaPlayer;

/**
 * Rewinds the player to the start after playback completes.
 */
class Fragment1MediaRestartListener implements MediaPlayer.OnCompletionListener {
    final DeviceFragment_1 fragment;

    Fragment1MediaRestartListener(DeviceFragment_1 paramDeviceFragment_1)
    {
        this.fragment = paramDeviceFragment_1;
    }

    @Override
    public void onCompletion(MediaPlayer paramMediaPlayer)
    {
        paramMediaPlayer.seekTo(0);
    }
}
