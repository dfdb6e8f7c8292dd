/*
 * Supplies three fixed discovery pages: music at 0, audio at 1 and broadcast at 2. setPrimaryItem
 * records the fragment currently shown, which getCurrentFragment returns. notifyDataSetChanged
 * sets a countdown to the page count, and getItemPosition answers POSITION_NONE until that
 * countdown reaches zero, so a refresh destroys and recreates every page.
 */
package com.mivaro.aiheadset.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mivaro.aiheadset.fragment.DiscoveryAudioFragment;
import com.mivaro.aiheadset.fragment.DiscoveryBroadcastFragment;
import com.mivaro.aiheadset.fragment.DiscoveryMusicFragment;

public class DiscoveryFragmentAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fm;
    private int mChildCount;
    private Fragment mCurrentFragment;

    public DiscoveryFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The plain Fragment is only a default for positions outside 0 to 2, which getCount never
        // allows.
        Fragment fragment=new Fragment();
        switch (position){
            case 0:{
                fragment=new DiscoveryMusicFragment();
                break;
            }
            case 1:{
                fragment=new DiscoveryAudioFragment();
                break;
            }
            case 2:{
                fragment = new DiscoveryBroadcastFragment();
                break;
            }
        }
        return fragment;
    }

    public void setData() {


    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,Object object) {
        // The pager passes the object returned from instantiateItem, which this state adapter
        // makes the Fragment itself.
        Fragment fragment= (Fragment) object;
        if(fragment!=mCurrentFragment){
            mCurrentFragment=fragment;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment(){
        return mCurrentFragment;
    }

    @Override
    public void notifyDataSetChanged() {
        // For example, the countdown becomes 3, so the next three getItemPosition calls each
        // return POSITION_NONE and all three pages are rebuilt.
        mChildCount=getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新后让每个页面重新创建
        if(mChildCount>0){
            // Each call uses up one of the forced recreations; after that the default result from
            // super applies.
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return 3;
    }

}
