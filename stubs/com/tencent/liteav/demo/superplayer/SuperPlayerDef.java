// Renderer stand-in for the Tencent player view (not served): plays through
// android.media.MediaPlayer and holds only the members the app calls.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerMode { WINDOW, FULLSCREEN, FLOAT }

    public enum PlayerState { PLAYING, PAUSE, LOADING, END }
}
