/*
 * Connects the top screen's ViewPager2 to its TabLayout through a TopPagerAdapter, builds custom
 * tab views, and counts user actions towards a rating dialog. The constructor registers the page
 * callback, sets the adapter and only then attaches the TabLayoutMediator, which needs an adapter
 * already set. Tab clicks, refresh() and page selections all feed RateDialogManager, and refresh()
 * shares pendingUserSwitch with the page callback to double the next count. Fragments are fetched
 * from the adapter by position and cast to BaseFragment, so callers get the attached instance when
 * one exists and a new, unattached one otherwise.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import jp.co.weltalin.android.ybuzzdetection.BaseFragment;
import jp.co.weltalin.android.ybuzzdetection.BaseLogActivity;
import jp.co.weltalin.android.ybuzzdetection.BaseRefreshFragment;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.RateDialogManager;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;

public class TopTabController {
    private final TopPagerAdapter adapter;
    protected PreferenceManager prefs;
    protected RateDialogManager controller;
    protected BaseLogActivity host;
    private TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final PageChangeListener pageChangeListener;
    /**
     * Set by refresh() and cleared by the next onPageSelected, which then counts 2 taps instead of
     * 1.
     */
    private boolean pendingUserSwitch = false;

    public TopTabController(BaseLogActivity topActivity, FragmentActivity fm, Bundle args) {
        // Rejects a host without View.OnClickListener before any view lookup or registration
        // happens.
        if (!(topActivity instanceof View.OnClickListener)) {
            throw new ClassCastException("error View.OnClickListener not implemented");
        }
        host = topActivity;
        controller = RateDialogManager.getInstance(host);
        prefs = new PreferenceManager(host);
        adapter = new TopPagerAdapter(fm, args);
        pageChangeListener = new PageChangeListener();
        viewPager = host.findViewById(R.id.view_pager);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        viewPager.setAdapter(adapter);
        // Keeps up to 3 pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        setupTabs(topActivity);
    }

    private void onTabClick(int position, View view) {
        onTabSelected(position);
    }

    /**
     * Called by the mediator once per position; stringArray needs an entry for each of the
     * adapter's 7 positions or indexing throws.
     */
    private void bindTabView(String[] stringArray, TabLayout.Tab tab, int position) {
        View view = LayoutInflater.from(host).inflate(R.layout.top_tab_item, null);
        ((TextView) view.findViewById(R.id.tab_title)).setText(stringArray[position]);
        tab.setCustomView(view);
        // Runs on every bind; the icon of tab 2 is only reached once that tab is in the layout,
        // which updateRailIcon checks.
        updateRailIcon();
        // A tap on a tab also scrolls that page to its top and logs the tab event through
        // onTabSelected.
        tab.view.setOnClickListener(v -> onTabClick(position, v));
    }

    private void setupTabs(BaseLogActivity topActivity) {
        tabLayout = topActivity.findViewById(R.id.tabs);
        // Bolds the selected tab's title and restores the normal face when it loses selection;
        // tabs without a custom view yet are skipped.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView textView = tabView.findViewById(R.id.tab_title);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    TextView textView = tabView.findViewById(R.id.tab_title);
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Entries give the tab titles by position.
        final String[] stringArray = topActivity.getResources().getStringArray(2130903042);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTabView(stringArray, tab, position)).attach();
    }

    public void refresh() {
        pendingUserSwitch = true;
        // Example: a refresh adds 2, and if a page change follows it adds 2 more, 4 in total.
        controller.countUpTapCount(2L);
        if (controller.shouldShowRateDialog()) {
            controller.showRateDialog(host);
        }
    }

    /**
     * Removes the callback registered in the constructor; page changes stop counting taps
     * afterwards.
     */
    void unregisterPageCallback() {
        viewPager.unregisterOnPageChangeCallback(pageChangeListener);
    }

    public BaseFragment getCurrentFragment() {
        return getFragmentAt(viewPager.getCurrentItem());
    }

    public BaseFragment getFragmentAt(int position) {
        // Throws ClassCastException if the adapter's fragment at this position isn't a
        // BaseFragment.
        return (BaseFragment) adapter.getFragment(position);
    }

    protected void reloadCurrent() {
        getCurrentFragment().reload();
    }

    public void onTabSelected(int position) {
        // The scroll targets the fragment at position, but the event below goes through the
        // pager's current item, which can differ.
        getFragmentAt(position).scrollToTop();
        // Positions outside 0 to 6 log nothing.
        switch (position) {
            case 0:
                getCurrentFragment().sendEvent("tab", "topicnw");
                break;
            case 1:
                getCurrentFragment().sendEvent("tab", "popnw");
                break;
            case 2:
                getCurrentFragment().sendEvent("tab", "delaynw");
                break;
            case 3:
                getCurrentFragment().sendEvent("tab", "entame");
                break;
            case 4:
                getCurrentFragment().sendEvent("tab", "sports");
                break;
            case 5:
                getCurrentFragment().sendEvent("tab", "money");
                break;
            case 6:
                getCurrentFragment().sendEvent("tab", "anime");
                break;
        }
    }

    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
    }

    public void restoreState(Bundle args, String tabName) {
        adapter.setArguments(args);
        viewPager.setCurrentItem(viewPager.getCurrentItem());
        // Position 0 is the TopFragment2 tab, the one that takes these arguments.
        applyArguments(getFragmentAt(0), args);
        getCurrentFragment().restart();
    }

    public void updateRailIcon() {
        if (tabLayout == null) {
            return;
        }

        // An unset preference reads as false, so the rail icon stays hidden.
        boolean flag = prefs.getBoolean("rail_convert_flag", false);
        if (tabLayout.getTabAt(2) != null) {
            ImageView imageView = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_rail_status);
            imageView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Copies three keys from args into the fragment's arguments, creating the Bundle if it has
     * none, then calls onPostRefresh. Missing keys copy as null for the string and 0 for the ints.
     * A null fragment or null args does nothing.
     */
    protected void applyArguments(BaseRefreshFragment fragment, Bundle args) {
        if (fragment == null || args == null) {
            return;
        }
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putString("from_widget_createdat", args.getString("from_widget_createdat"));
        bundle.putInt("from_widget", args.getInt("from_widget"));
        bundle.putInt("from_fcm", args.getInt("from_fcm"));
        fragment.onPostRefresh();
    }

    private class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            // A plain swipe adds 1; the first selection after refresh() adds 2, then the flag is
            // cleared so later ones add 1 again.
            controller.countUpTapCount(pendingUserSwitch ? 2L : 1L);
            if (controller.shouldShowRateDialog()) {
                controller.showRateDialog(host);
            }
            pendingUserSwitch = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }
}
