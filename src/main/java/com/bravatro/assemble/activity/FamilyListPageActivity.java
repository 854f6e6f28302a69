/*
 * Shows the recommended-families fragment as the whole page, inside a generic fragment layout.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.SimpleCoreActivity;
import com.bravatro.kiwi.R;
import com.draviria.family.recommend.RecommendFragment;

/**
 * The recommended families, to join or to open.
 */
public class FamilyListPageActivity extends SimpleCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // commitNow attaches the fragment before onCreate returns, replacing whatever fl_content
        // held.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new RecommendFragment()).commitNow();
    }
}
