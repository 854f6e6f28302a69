package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.protocol.bean.GuardInfo;
import com.bravatro.assemble.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.guard.GuardFragment;
import com.module.guard.GuardPresenter;

/**
 * Guard lists as two tabs: the users one guards (MY_GUARD) and those who guard them (GUARD_ME).
 * They are mine, or the lists of the user whose id is the page's parameter.
 */
public class GuardActivity extends SimpleCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);
        String param = AppControllers.getAppController().parseStringExtra(getIntent());
        int userId = TextUtils.isEmpty(param) ? 0 : Integer.parseInt(param);
        String[] types = {GuardInfo.MY_GUARD, GuardInfo.GUARD_ME};
        String[] titles = {getString(R.string.tab_my_guard), getString(R.string.tab_guard_me)};
        SlidingTabLayout tabs = findViewById(R.id.tab_layout);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(v -> finish());
        final GuardFragment[] pages = new GuardFragment[types.length];
        for (int i = 0; i < types.length; i++) {
            pages[i] = new GuardFragment();
            pages[i].setGuardType(types[i]);
            // the lists are the user's: each request names them, and each reply keeps them
            ((GuardPresenter) pages[i].getPresenter()).getListData().setUser_id(userId);
            pages[i].bindHeaderViews(tabs, back, (ImageView) findViewById(R.id.iv_question));
        }
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        tabs.setViewPager(pager, titles);
    }
}
