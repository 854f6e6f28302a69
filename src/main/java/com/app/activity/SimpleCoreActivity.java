package com.app.activity;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain page on the app's base activity. Fragments that open pages for a result through the
 * navigator (which starts them from the activity) register here to get that result.
 */
public class SimpleCoreActivity extends CoreActivity {
    private final List<Fragment> resultFragments = new ArrayList<>();

    /** Shows a tab's fragment in the container and marks that tab selected. */
    protected void showTab(int containerId, int[] tabIds, Fragment[] fragments, int tab) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragments[tab]).commitNow();
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == tab);
        }
    }

    public void registerActivityResult(Fragment fragment) {
        resultFragments.add(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : resultFragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
