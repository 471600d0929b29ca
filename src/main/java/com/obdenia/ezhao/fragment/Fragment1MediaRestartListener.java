/*
 * Completion listener for a MediaPlayer in DeviceFragment_1 that rewinds the track to its start
 * when playback ends.
 */
package com.obdenia.ezhao.fragment;

import android.media.MediaPlayer;

class Fragment1MediaRestartListener implements MediaPlayer.OnCompletionListener {
    final DeviceFragment_1 fragment;

    Fragment1MediaRestartListener(DeviceFragment_1 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer player)
    {
        // seekTo(0) only moves the position; playback stays stopped until start is called again.
        player.seekTo(0);
    }
}
