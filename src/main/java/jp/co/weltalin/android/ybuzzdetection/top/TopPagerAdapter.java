package jp.co.weltalin.android.ybuzzdetection.top;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Seven fixed tabs whose ids equal their positions, 0 to 6; createFragment maps each id to a
 * fragment class.
 */
public class TopPagerAdapter extends FragmentStateAdapter {
    private final FragmentActivity fragmentManager;
    private final List<Integer> tabIds = new ArrayList<>();
    private Bundle arguments;

    public TopPagerAdapter(FragmentActivity fm, Bundle args) {
        super(fm);
        arguments = args;
        fragmentManager = fm;
        tabIds.add(0);
        tabIds.add(1);
        tabIds.add(2);
        tabIds.add(3);
        tabIds.add(4);
        tabIds.add(5);
        tabIds.add(6);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        int id = getTabId(position);
        switch (id) {
            case 1:
                return new PopListFragment();
            case 2:
                return new RailDelayFragment();
            case 3:
                return new WebFragment();
            case 6:
                return new GameWebFragment();
            case 4:
                return new TopFragment();
            case 5:
                return new TopWebFragment();
            default:
                // Id 0, and any id not listed, gets a TopFragment2. It is the only tab that
                // receives the arguments.
                Fragment fragment = new TopFragment2();
                fragment.setArguments(arguments);
                return fragment;
        }
    }

    public Fragment findFragmentByPosition(int position) {
        // ViewPager2 tags the fragments it adds with "f" followed by the item id
        return fragmentManager.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    public Fragment getFragment(int position) {
        Fragment fragment = findFragmentByPosition(position);
        // Falls back to a new, unattached fragment when ViewPager2 has not added one yet, so the
        // result need not be the instance on screen.
        return fragment != null ? fragment : createFragment(position);
    }

    public int getTabId(int position) {
        try {
            // Out-of-range positions give 0, the TopFragment2 tab, instead of throwing.
            return (int) tabIds.get(position);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return tabIds.size();
    }

    /**
     * Only TopFragment2s created after this call see the new arguments.
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }
}
