/*
 * Top screen of the watch section: a ViewPager driven by WatchPagerAdapter, with TabLayout tabs
 * whose custom view shows the selected title in bold. Selecting a page updates the menu id,
 * refreshes that page's menu and asks the page for data, and the same refresh and request run when
 * the root view turns visible. reloadTabs rebuilds the tabs, and checkTabsChanged calls it when
 * WatchListManager's themes no longer match the tab titles. selectedPosition is kept by the tab
 * listener and chooses which page logs a tab tap.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.binding.WatchTopFragmentBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public class YBuzzDetectionWatchTopFragment extends BaseMenuFragment {
    private WatchTopFragmentBinding binding;
    private WatchPagerAdapter pagerAdapter;
    private int selectedPosition = 0;

    private TextView getTabTextView(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view == null) {
            return null;
        }
        return view.findViewById(R.id.tab_text);
    }

    /**
     * end is the number of tabs to style. Each existing tab below it gets the custom layout, a
     * copy of its title, bold text if it is selected, and a tap listener.
     */
    private void setupTabs(int end) {
        for (int i = 0; i < end; i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.c_h_fix_tab);
                TextView textView = getTabTextView(tab);
                if (textView == null) {
                    continue;
                }
                textView.setText(tab.getText());
                if (tab.isSelected()) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
                setTabClickListener(tab, i);
            }
        }
        // With one tab or none (no themes, only the recommended tab) the strip is hidden; 2 themes
        // give 3 tabs and keep it shown.
        binding.tabLayout.setVisibility(end <= 1 ? View.GONE : View.VISIBLE);
    }

    private void onTabClicked(int position, View tabView) {
        selectPage(position);
    }

    /**
     * onMenuReady runs only when a fragment exists and reports that its menu setup is done.
     */
    private void refreshPage(int position) {
        BaseMenuFragment fragment = (BaseMenuFragment) pagerAdapter.getFragmentAt(binding.viewPager, position);
        if (fragment == null || !fragment.isMenuSetupDone()) {
            return;
        }
        fragment.onMenuReady();
    }

    /**
     * Logging only: the fragment at selectedPosition reports the tapped position, and fragments of
     * other types are ignored.
     */
    private void selectPage(int position) {
        Fragment selectedFragment = pagerAdapter.getFragmentAt(binding.viewPager, selectedPosition);
        if (selectedFragment != null) {
            if (selectedFragment instanceof WatchHomeFragment) {
                ((WatchHomeFragment) selectedFragment).logThemeTabClick(position);
            } else if (selectedFragment instanceof WatchThemeFragment) {
                ((WatchThemeFragment) selectedFragment).trackTopTab(position);
            }
        }
    }

    /**
     * The recommended page refetches through requestData and a theme page through loadMore; other
     * fragment types are left alone.
     */
    private void notifyPageSelected(int position) {
        Fragment selectedFragment = pagerAdapter.getFragmentAt(binding.viewPager, position);
        if (selectedFragment != null) {
            if (selectedFragment instanceof WatchHomeFragment) {
                ((WatchHomeFragment) selectedFragment).requestData();
            } else if (selectedFragment instanceof WatchThemeFragment) {
                ((WatchThemeFragment) selectedFragment).loadMore();
            }
        }
    }

    private void notifyCurrentPage() {
        notifyPageSelected(binding.viewPager.getCurrentItem());
    }

    private void setTabClickListener(TabLayout.Tab tab, final int position) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        ((View) view.getParent()).setOnClickListener(v -> onTabClicked(position, v));
    }

    private void setupVisibilityListener() {
        final View root = binding.getRoot();
        // The tag holds the last seen visibility as a boxed int. Global layout fires often, and
        // comparing against the tag limits the work below to real visibility changes.
        root.setTag(root.getVisibility());
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ((int) root.getTag() != root.getVisibility()) {
                    root.setTag(root.getVisibility());
                    if (root.getVisibility() == View.VISIBLE) {
                        // Builds the tabs if no pager adapter exists yet, then refreshes the
                        // current page's menu and asks that page for data.
                        if (pagerAdapter == null) {
                            reloadTabs();
                        }
                        refreshCurrentPage();
                        notifyCurrentPage();
                    }
                }
            }
        });
    }

    private void setupTabListener() {
        // Linking first lets the TabLayout create one titled tab per adapter page before the
        // custom views are applied.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                pagerAdapter.notifyPageHidden(binding.viewPager, tab.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Recorded before the text view check, so selectedPosition follows the selection
                // even for a tab without the custom view.
                selectedPosition = tab.getPosition();
                TextView textView = getTabTextView(tab);
                if (textView == null) {
                    return;
                }
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = getTabTextView(tab);
                if (textView == null) {
                    return;
                }
                textView.setTypeface(Typeface.DEFAULT);
            }
        });
    }

    private void updateTabs() {
        setupTabs(binding.tabLayout.getTabCount());
    }

    private void setupViewPager() {
        pagerAdapter = new WatchPagerAdapter(parentActivity.getSupportFragmentManager(), parentActivity);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.clearOnPageChangeListeners();
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The order is: the menu id for the new position first, then that page's menu
                // refresh, then its data request.
                setSelectedMenuId(position);
                refreshPage(position);
                notifyPageSelected(position);
            }
        });
    }

    private void setupTabCount() {
        // The manager's theme count plus the recommended tab, which matches
        // WatchPagerAdapter.getCount.
        setupTabs(WatchListManager.size() + 1);
    }

    /**
     * Does nothing before the pager adapter exists. The tabs count as changed when their number
     * minus the recommended tab differs from the theme count, or when any title differs at the
     * same index. For example, themes A,B against tabs A,B,recommended are unchanged, while themes
     * B,A differ at index 0 and trigger reloadTabs.
     */
    public void checkTabsChanged() {
        if (pagerAdapter == null) {
            return;
        }
        boolean isChanged = false;
        int count = binding.tabLayout.getTabCount();
        if (count - 1 == WatchListManager.size()) {
            for (int i = 0; i < WatchListManager.size(); i++) {
                if (!binding.tabLayout.getTabAt(i).getText().toString().equals(WatchListManager.getThemeNameAt(i))) {
                    isChanged = true;
                    break;
                }
            }
        } else {
            isChanged = true;
        }
        if (isChanged) {
            reloadTabs();
        }
    }

    /**
     * Returns the tracker of the fragment on the current page, or null when no fragment is found;
     * the tracker itself may also be null.
     */
    public AnalyticsTracker getCurrentLogger() {
        int position = binding.viewPager.getCurrentItem();
        BaseFragment fragment = (BaseFragment) pagerAdapter.getFragmentAt(binding.viewPager, position);
        if (fragment == null) {
            return null;
        }
        return fragment.logger;
    }

    public void notifyTabSelected() {
        int position = binding.tabLayout.getSelectedTabPosition();
        pagerAdapter.notifyPageShown(binding.viewPager, position);
    }

    public void refreshCurrentPage() {
        refreshPage(binding.viewPager.getCurrentItem());
    }

    /**
     * The selected title is read before notifyDataSetChanged repopulates the tabs; the custom
     * views are then reapplied and the pager moves to the theme with that title. When indexOfTheme
     * returns -1, the last page, the recommended tab, is chosen. For example, with themes A,B,C
     * and B selected, deleting B leaves 3 pages and index 2 is selected.
     */
    public void reloadTabs() {
        TabLayout.Tab tabSelected = binding.tabLayout.getTabAt(binding.tabLayout.getSelectedTabPosition());
        String name = "";
        if (tabSelected != null) {
            name = tabSelected.getText().toString();
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        setupTabCount();
        if (!TextUtils.isEmpty(name)) {
            int index = WatchListManager.indexOfTheme(name);
            if (index == -1) {
                index = binding.viewPager.getAdapter().getCount() - 1;
            }
            binding.viewPager.setCurrentItem(index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter must exist before the tabs are linked to it, and the tabs must exist before
        // updateTabs styles them.
        binding = DataBindingUtil.inflate(inflater, R.layout.watch_top_fragment, container, false);
        setupViewPager();
        setupTabListener();
        updateTabs();
        setupVisibilityListener();
        return binding.getRoot();
    }

    @Override
    public void prepareMenu(int menuId, Menu menu) {
        int position = binding.viewPager.getCurrentItem();
        BaseMenuFragment menuFragment = (BaseMenuFragment) pagerAdapter.getFragmentAt(binding.viewPager, position);
        if (menuFragment != null) {
            menuFragment.prepareMenu(menuId, menu);
        }
    }
}
