// Renderer stand-in for the Tencent player view (not served): plays through
// android.media.MediaPlayer and holds only the members the app calls.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerMode;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerState;
import com.tencent.liteav.demo.superplayer.listener.VideoPlayListener;
import java.io.IOException;

public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final SurfaceView surface;
    private boolean surfaceReady;
    private MediaPlayer player;
    private SuperPlayerModel model;
    private OnSuperPlayerViewCallback callback;
    private VideoPlayListener listener;
    private PlayerMode mode = PlayerMode.WINDOW;
    private PlayerState state = PlayerState.END;
    private int startTime;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addButton("返回", Gravity.TOP | Gravity.START, () -> {
            if (callback != null) {
                callback.onClickSmallReturnBtn();
            }
        });
        addButton("全屏", Gravity.BOTTOM | Gravity.END, () -> switchPlayMode(
                mode == PlayerMode.FULLSCREEN ? PlayerMode.WINDOW : PlayerMode.FULLSCREEN));
        addButton("重播", Gravity.BOTTOM | Gravity.START, this::replay);
    }

    private void addButton(String text, int gravity, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    public void setStartTime(int seconds) {
        startTime = seconds;
    }

    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        stopTicks();
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this::onPrepared);
            player.setOnCompletionListener(this::onCompleted);
            player.setOnErrorListener((mp, what, extra) -> {
                state = PlayerState.END;
                stopTicks();
                return true;
            });
        } else {
            player.reset();
        }
        state = PlayerState.LOADING;
        try {
            player.setDataSource(model.url);
            if (surfaceReady) {
                player.setDisplay(surface.getHolder());
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            state = PlayerState.END;
        }
    }

    private void onPrepared(MediaPlayer mp) {
        mp.seekTo(startTime * 1000);
        mp.start();
        state = PlayerState.PLAYING;
        if (listener != null) {
            listener.playStart();
        }
        startTicks();
    }

    private void onCompleted(MediaPlayer mp) {
        stopTicks();
        state = PlayerState.END;
        if (listener != null) {
            long duration = mp.getDuration() / 1000;
            listener.playProgress(duration, duration);
            listener.playEnd();
        }
    }

    private void replay() {
        if (state != PlayerState.END || model == null || player == null) {
            return;
        }
        try {
            player.seekTo(0);
            player.start();
        } catch (IllegalStateException e) {
            return;
        }
        state = PlayerState.PLAYING;
        if (listener != null) {
            listener.onPlayRestart();
        }
        startTicks();
    }

    private void tick() {
        if (state != PlayerState.PLAYING || player == null) {
            return;
        }
        if (listener != null) {
            listener.playProgress(player.getCurrentPosition() / 1000, player.getDuration() / 1000);
        }
        handler.postDelayed(tick, 1000);
    }

    private void startTicks() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void stopTicks() {
        handler.removeCallbacks(tick);
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public PlayerMode getPlayerMode() {
        return mode;
    }

    public void onPause() {
        if (state == PlayerState.PLAYING && player != null) {
            player.pause();
            state = PlayerState.PAUSE;
            stopTicks();
        }
    }

    public void onResume() {
        if (state == PlayerState.PAUSE && player != null) {
            player.start();
            state = PlayerState.PLAYING;
            startTicks();
        }
    }

    public void switchPlayMode(PlayerMode newMode) {
        PlayerMode old = mode;
        mode = newMode;
        if (callback == null || old == newMode) {
            return;
        }
        if (newMode == PlayerMode.FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (newMode == PlayerMode.FLOAT) {
            callback.onStartFloatWindowPlay();
        } else if (old == PlayerMode.FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
    }

    public void landFullScreen() {
        switchPlayMode(PlayerMode.FULLSCREEN);
    }

    public void portFullScreen() {
        switchPlayMode(PlayerMode.WINDOW);
    }

    public void release() {
        stopTicks();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void resetPlayer() {
        state = PlayerState.END;
        startTime = 0;
    }
}
