package com.quavafen.link.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/** Pager adapter over a list of page fragments, one per tab. */
public class MainSectionsPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager mFragmentManager;
    private List<Fragment> mFragments = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public MainSectionsPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /** Every page is rebuilt on notifyDataSetChanged. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Removes this adapter's fragments from the FragmentManager and empties the list, so that a
     * new adapter on the same ViewPager does not find the old pages by their tags.
     */
    @SuppressWarnings("deprecation")
    public void destroy() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragments) {
            if (fragment.getFragmentManager() == mFragmentManager) {
                ft.remove(fragment);
            }
        }
        ft.commitNowAllowingStateLoss();
        mFragments.clear();
    }
}
