/*
 * Builds a two-tab page for one family. The family id from the intent is given to an applications
 * fragment and an exit-notice fragment, and each tab button switches the shared content area to
 * its fragment. The page opens on the applications tab.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.bravatro.kiwi.R;
import com.draviria.family.auth.AuthFragment;
import com.draviria.family.exitnotice.ExitNoticeFragment;

/**
 * A family's join applications (to agree or ignore) and the members who left, as two tabs; the
 * page's parameter is the family id.
 */
public class FamilyApplyActivity extends SimpleCoreActivity {
    /**
     * Index i here pairs with fragments[i], so both arrays must keep the same length and order.
     */
    private final int[] tabIds = {R.id.tab_applications, R.id.tab_exits};
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_apply);
        String familyId = AppControllers.getAppController().parseStringExtra(getIntent());
        fragments = new Fragment[]{new AuthFragment(familyId, "apply"), new ExitNoticeFragment(familyId, "exit")};
        for (int i = 0; i < tabIds.length; i++) {
            // A per-iteration copy, because the click lambda can only capture an effectively final
            // value.
            final int tab = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(tab));
        }
        showTab(0);
    }

    private void showTab(int tab) {
        // Delegates to the inherited four-argument showTab with the content container, both arrays
        // and the chosen index.
        showTab(R.id.fl_content, tabIds, fragments, tab);
    }
}
