// Device and licence stand-in for the Baidu face SDK (not served): only the members the app calls.
package com.baidu.idl.face.platform;

/**
 * The liveness actions a check may ask for.
 */
public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight
}
