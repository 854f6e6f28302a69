package com.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity.
 */
public class CoreActivity extends AppCompatActivity {
}
