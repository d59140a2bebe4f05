// Renderer stand-in for the Tencent player view (not served): plays through
// android.media.MediaPlayer and holds only the members the app calls.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public String url;

    public SuperPlayerModel() {
    }
}
