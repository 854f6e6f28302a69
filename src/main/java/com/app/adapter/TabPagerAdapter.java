package com.app.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed list, one fragment a tab, titled in the tab layout above the pager. Only
 * the page on screen is resumed, so a tab loads when it first shows. A tab is known by its list's
 * url, so a tab that comes again keeps its fragment.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<TabMenu> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void bindTabs(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
    }

    public void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /** The pager and the tab titles show the tabs as they are now. */
    public void notifyTabsChanged() {
        notifyDataSetChanged();
        tabLayout.setViewPager(viewPager, titles.toArray(new String[0]));
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /** The fragment shown for a tab of the same list, or null. */
    public Fragment findFragment(TabMenu tabMenu) {
        for (TabMenu tab : tabs) {
            if (TextUtils.equals(tab.getUrl(), tabMenu.getUrl())) {
                return tab.getFragment();
            }
        }
        return null;
    }

    /** Shows these tabs, each with its fragment, on the one the server selects. */
    public void updateTabs(List<TabMenu> tabMenus) {
        tabs.clear();
        fragments.clear();
        titles.clear();
        int selected = 0;
        for (int i = 0; i < tabMenus.size(); i++) {
            tabs.add(tabMenus.get(i));
            addTab(tabMenus.get(i).getFragment(), tabMenus.get(i).getTitle());
            if (tabMenus.get(i).isIs_select()) {
                selected = i;
            }
        }
        notifyTabsChanged();
        viewPager.setCurrentItem(selected);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** A fragment keeps its page however the tabs move. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = fragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }
}
