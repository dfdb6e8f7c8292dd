/*
 * Supplies the two pages of the favourites screen, music and then audio, creating a new fragment
 * for each page on request. FragmentStatePagerAdapter saves and restores page state as pages leave
 * and come back. The page count comes from TAB_TITLES, so the order of its entries must match the
 * cases in getItem.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.MyFavouriteAudioFragment;
import com.mivaro.aiheadset.fragment.MyFavouriteMusicFragment;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;

/**
 * Specify the MyFavouriteFragmentPagerAdapter adapter
 **/
public class MyFavouriteFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * String resource ids for the tab titles, in page order; its length sets getCount.
     */
    @StringRes
    public static final int[] TAB_TITLES = new int[]{R.string.music, R.string.audio_content};
    private Context mContext;

    public MyFavouriteFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        SimpleIntegratedFragment fragment = null;
        // Only positions 0 and 1 can arise, because getCount returns the two entries of
        // TAB_TITLES.
        switch (position) {
            case 0:
                fragment = new MyFavouriteMusicFragment();
                break;
            case 1:
                fragment = new MyFavouriteAudioFragment();
        }
        return fragment;
    }
}
