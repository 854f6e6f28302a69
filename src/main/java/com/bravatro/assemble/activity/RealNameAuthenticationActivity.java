package com.bravatro.assemble.activity;

import com.app.activity.SimpleCoreActivity;

/**
 * A page whose content this app's code does not hold: it opens empty.
 */
public class RealNameAuthenticationActivity extends SimpleCoreActivity {
}
