package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.bravatro.assemble.R;
import com.draviria.profile.PersonalFragment;
import com.live.kiwi.tabs.LiveTabsFragment;
import com.module.dynamiclist.DynamicFragment;
import com.module.kiwi.dear.DearFragment;
import com.module.nearby.NearbyTabsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: bottom tabs, each showing one of the app's main fragments.
 */
public class MainActivity extends SimpleCoreActivity {
    private static final int TAB_LIVE = 1;
    private final int[] tabIds = {R.id.tab_nearby, R.id.tab_live, R.id.tab_dynamic, R.id.tab_dear, R.id.tab_me};
    private final Fragment[] fragments = {new NearbyTabsFragment(), new LiveTabsFragment(), new DynamicFragment(), new DearFragment(), new PersonalFragment()};
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < tabIds.length; i++) {
            final int tab = i;
            findViewById(tabIds[i]).setOnClickListener(v -> selectTab(tab));
        }
        // the app opens on the Me tab
        selectTab(4);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Event 27 (the empty friends list's button) asks for the Nearby tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer event) {
        if (event == 27) {
            selectTab(0);
        }
    }

    /** Shows the tab's fragment (adding it the first time) and hides the one shown before. */
    public void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            findViewById(tabIds[currentTab]).setSelected(false);
        }
        if (fragments[tab].isAdded()) {
            transaction.show(fragments[tab]);
        } else {
            transaction.add(R.id.fl_content, fragments[tab]);
        }
        // the live list refreshes on its own only while its tab shows
        AppControllers.getAppController().putValue("tab_live", tab == TAB_LIVE);
        transaction.commitNow();
        View tabView = findViewById(tabIds[tab]);
        tabView.setSelected(true);
        currentTab = tab;
    }
}
