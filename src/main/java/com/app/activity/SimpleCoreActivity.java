package com.app.activity;

/**
 * A plain page on the app's base activity.
 */
public class SimpleCoreActivity extends CoreActivity {
}
