// Device and licence stand-in for the Baidu face SDK (not served): only the members the app calls.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
