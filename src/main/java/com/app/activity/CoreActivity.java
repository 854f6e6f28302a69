package com.app.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity.
 */
public class CoreActivity extends AppCompatActivity {

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
