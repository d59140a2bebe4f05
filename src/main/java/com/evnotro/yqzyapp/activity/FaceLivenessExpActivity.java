package com.evnotro.yqzyapp.activity;

import com.baidu.idl.face.platform.ui.FaceCheckActivity;

/**
 * The liveness check with the actions of BaseApplication.livenessList: RESULT_OK when the face SDK
 * reports a passed check, else 276 (no face found).
 */
public class FaceLivenessExpActivity extends FaceCheckActivity {
    public static final int RESULT_NO_FACE = 276;

    @Override
    protected void onCheckCompletion(boolean passed, String message) {
        setResult(passed ? RESULT_OK : RESULT_NO_FACE);
        finish();
    }
}
