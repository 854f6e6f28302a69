/*
 * Fills the page with P2pNearbyFragment, placed in the fl_content frame of the shared fragment
 * layout.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.SimpleCoreActivity;
import com.bravatro.assemble.R;
import com.module.nearby.P2pNearbyFragment;

/**
 * The P2P-video page: the grid of users to call.
 */
public class P2pVideoActivity extends SimpleCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // commitNow attaches the fragment before onCreate returns, so it is in place when the page
        // first shows.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new P2pNearbyFragment()).commitNow();
    }
}
