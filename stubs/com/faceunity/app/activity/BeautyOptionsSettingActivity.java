package com.faceunity.app.activity;

import android.app.Activity;

/**
 * Stand-in for FaceUnity's beauty settings page (a camera effects SDK that can't run here): the
 * page opens empty.
 */
public class BeautyOptionsSettingActivity extends Activity {
}
