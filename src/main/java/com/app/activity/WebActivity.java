package com.app.activity;

/**
 * The page that shows a web or in-app url, handed in as the activity's parameter.
 */
public class WebActivity extends CoreActivity {
}
