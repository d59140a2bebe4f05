package com.evnotro.yqzyapp.activity;

/**
 * The plain face detection check, without liveness actions; it answers as the liveness screen.
 */
public class FaceDetectExpActivity extends FaceLivenessExpActivity {
}
