package com.dorterio.bnonline.product.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of tab fragments, page i titled by entry i of the title list
 * (its toString(): the label of a CategoryInfoTitleModel, the title of a tab info). A plain
 * FragmentPagerAdapter keeps the fragment instances when their views are destroyed, as the
 * fragments that cache their inflated view rely on. Also serves the information and policy pagers.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;
    private final List<?> mTitles;

    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<?> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(mTitles.get(position));
    }
}
