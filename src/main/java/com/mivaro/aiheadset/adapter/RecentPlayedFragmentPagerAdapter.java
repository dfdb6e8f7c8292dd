/*
 * Provides the two pages of the recent-played screen, a music history page and an audio content
 * page, creating a new fragment for each request. FragmentStatePagerAdapter decides when to ask
 * for a page and may destroy and recreate pages that leave the screen.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.RecentPlayedAudioFragment;
import com.mivaro.aiheadset.fragment.RecentPlayedMusicFragment;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;

public class RecentPlayedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab title resources; their order must match the cases in getItem, and the array length sets
     * the page count.
     */
    @StringRes
    public static final int[] TAB_TITLES = new int[]{R.string.music, R.string.audio_content};
    private Context mContext;

    public RecentPlayedFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return TAB_TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 returns null; getCount keeps the pager from asking for
        // those while TAB_TITLES has two entries.
        SimpleIntegratedFragment fragment = null;
        switch (position) {

            case 0:
                fragment = new RecentPlayedMusicFragment();
                break;

            case 1:
                fragment = new RecentPlayedAudioFragment();
                break;

            default:
                break;
        }
        return fragment;
    }
}
