package com.obdenia.ezhao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter with one page for each fragment in the list it is given.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<? extends Fragment> fragments;

    /**
     * Keeps the list passed in, so changes the caller makes to it later are seen here.
     */
    public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<? extends Fragment> fragments) {
        super(fm);
        this.fragments =fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Each item in the list must be a Fragment or the cast fails.
        return fragments.get(i);
    }

    @Override
    public int getItemPosition(Object object){
        return super.getItemPosition(object);
    }
}
