// Renderer stand-in for the Tencent player view (not served): plays through
// android.media.MediaPlayer and holds only the members the app calls.
package com.tencent.liteav.demo.superplayer.listener;

/** Times are in seconds. */
public interface VideoPlayListener {
    void playStart();

    void playProgress(long current, long duration);

    void onPlayRestart();

    void playEnd();

    void onSeek(int i);
}
