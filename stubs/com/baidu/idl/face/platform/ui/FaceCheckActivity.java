// Device and licence stand-in for the Baidu face SDK's check screen (not served): no camera is
// driven, and without a licence, which FaceSDKManager never grants, every check is reported failed.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public abstract class FaceCheckActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        onCheckCompletion(false, "license not granted");
    }

    /**
     * The check's outcome: passed only when a licensed SDK saw a live face.
     */
    protected abstract void onCheckCompletion(boolean passed, String message);
}
