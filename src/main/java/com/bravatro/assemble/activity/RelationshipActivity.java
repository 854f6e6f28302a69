package com.bravatro.assemble.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.bravatro.assemble.R;
import com.module.kiwi.fans.FansFragment;
import com.module.kiwi.follow.FollowFragment;

import java.util.Arrays;

/**
 * The user's relations as tabs: the users they follow, their fans, and the fans list without the
 * follow button. The page's parameter names the tab it opens on ("follow", "fans" or "fans2").
 */
public class RelationshipActivity extends SimpleCoreActivity {
    private final int[] tabIds = {R.id.tab_following, R.id.tab_fans, R.id.tab_visitors};
    private final String[] tabNames = {"follow", "fans", "fans2"};
    private final Fragment[] fragments = {new FollowFragment(), new FansFragment(), new com.module.kiwi.fans2.FansFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationship);
        for (int i = 0; i < tabIds.length; i++) {
            final int tab = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(tab));
        }
        int first = Arrays.asList(tabNames).indexOf(AppControllers.getAppController().parseStringExtra(getIntent()));
        showTab(Math.max(first, 0));
    }

    private void showTab(int tab) {
        showTab(R.id.fl_content, tabIds, fragments, tab);
    }
}
