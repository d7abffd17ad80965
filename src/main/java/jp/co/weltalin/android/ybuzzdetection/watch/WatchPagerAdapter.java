/*
 * Supplies the pages of the watch screen: one WatchThemeFragment for each theme in
 * WatchListManager, followed by one WatchHomeFragment under the recommended title. It also looks
 * up the fragment held at a position and forwards the shown and hidden hooks to it.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import jp.co.weltalin.android.ybuzzdetection.R;

public class WatchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private Context context;

    public WatchPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * タブの数を返す。
     *
     * @return タブ数
     */
    @Override
    public int getCount() {
        // The extra page is the recommended tab. With 3 themes this gives 4 pages: positions 0 to
        // 2 are themes and position 3 is recommended.
        return WatchListManager.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < WatchListManager.size()) {
            return WatchListManager.getWatchItem(position).themeName;
        } else {
            return context.getString(R.string.watch_tab_recommended);
        }
    }

    /**
     * タブに表示するFragmentを返す。
     *
     * @param position ViewPagerで表示するタブ
     * @return 該当タブに表示するフラグメント
     */
    @Override
    public Fragment getItem(final int position) {
        if (position < WatchListManager.size()) {
            return WatchThemeFragment.newInstance(position);
        } else {
            return WatchHomeFragment.newInstance(position);
        }
    }

    /**
     * 各タブのインスタンスを返す。
     *
     * @param viewPager ViewPager
     * @param position  タブ位置
     * @return Fragment
     */
    public Fragment getFragmentAt(ViewPager viewPager, int position) {
        // instantiateItem returns the fragment already held for that position, or creates one
        // through getItem; the result is null only when no pager is passed.
        if (viewPager == null) {
            return null;
        }
        return (Fragment) instantiateItem(viewPager, position);
    }

    /**
     * 各タブが表示される際に呼び出される。
     *
     * @param viewPager ViewPager
     * @param position  タブ位置
     */
    public void notifyPageShown(ViewPager viewPager, int position) {
        // The cast requires every page fragment to extend BaseFragment.
        BaseFragment fragment = (BaseFragment) instantiateItem(viewPager, position);
        if (fragment != null) {
            fragment.onPageShown();
        }
    }

    /**
     * タブが再選択された際に呼び出される。
     *
     * @param viewPager ViewPager
     * @param position  タブ位置
     */
    public void notifyPageHidden(ViewPager viewPager, int position) {
        BaseFragment fragment = (BaseFragment) instantiateItem(viewPager, position);
        if (fragment != null) {
            fragment.onPageHidden();
        }
    }

    /**
     * POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged, so
     * added, removed or reordered themes get fresh fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        // タブセットの再構築を可能にするため。
        return POSITION_NONE;
    }
}
