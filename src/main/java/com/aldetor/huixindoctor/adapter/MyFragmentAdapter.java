/*
 * Pager adapter that serves a fixed list of BaseFragment instances, one per page in list order.
 * The page count is the list size, and getItem hands back the existing instance rather than
 * creating a new one.
 */
package com.aldetor.huixindoctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.aldetor.huixindoctor.fragments.BaseFragment;

import java.util.List;

/**
 * Fragment适配器
 *
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is stored as given, so later changes to it change what the pager sees.
     */
    private List<BaseFragment> fragments;

    public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Uses the default position handling unchanged.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
