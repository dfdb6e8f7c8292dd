/*
 * Hosts three tabs that share one container and switches between a topic video list and two demo
 * fragments. Each tab click runs one transaction: it hides whichever of the other two fragments is
 * visible, then adds the chosen one on first use or shows it again, so each fragment is created
 * once and kept. After recreation, onCreate finds the fragments by tag before showing the first
 * tab, so the cached fields point at the restored instances. Video playback from the JZVideoPlayer
 * library is released on pause and gets first claim on the back key.
 */
package com.mivaro.ailabs.soundbox.topicmodule.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.fragment.DemoFragment;
import com.mivaro.ailabs.soundbox.topicmodule.fragment.TopicVideoListFragment;

public class TestFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TestFragmentActivity";

    /**
     * These tags link each fragment to its field across recreation: showFragment adds the fragment
     * under its tag and onCreate finds it again by that tag.
     */
    private static final String TAG_VIDEO_LIST = "topic_video_list";
    private static final String TAG_DEMO_1 = "topic_demo_1";
    private static final String TAG_DEMO_2 = "topic_demo_2";

    public int mFragmentType = -1;

    private TopicVideoListFragment videoListFragment;
    private DemoFragment demoFragment1;

    private DemoFragment demoFragment2;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_test_fragment);

        // Without this lookup the fields would be null after a restore, and showFragment would add
        // a second copy on top of the restored fragment.
        if (savedInstanceState != null) {
            videoListFragment = (TopicVideoListFragment) getSupportFragmentManager().findFragmentByTag(TAG_VIDEO_LIST);
            demoFragment1 = (DemoFragment) getSupportFragmentManager().findFragmentByTag(TAG_DEMO_1);
            demoFragment2 = (DemoFragment) getSupportFragmentManager().findFragmentByTag(TAG_DEMO_2);
        }

        initTopTab();

        // The first tab is shown on every creation, including after a restore.
        showFragment(0);
    }

    /**
     * 初始化typeList view
     */
    private void initTopTab() {
        TextView textView_00 = (TextView)findViewById(R.id.topic_tv00);
        TextView textView_01 = (TextView)findViewById(R.id.topic_tv01);
        TextView textView_02 = (TextView)findViewById(R.id.topic_tv02);

        textView_00.setOnClickListener(this);
        textView_01.setOnClickListener(this);
        textView_02.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When the player library handles the back key itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All players are released whenever the activity pauses, so no video keeps playing after
        // this screen loses the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // The three tab views map to indexes 0, 1 and 2; clicks from any other view are ignored.
        if(R.id.topic_tv00 == v.getId()){
            showFragment(0);
        }else if(R.id.topic_tv01 == v.getId()){
            showFragment(1);
        }else if(R.id.topic_tv02 == v.getId()){
            showFragment(2);
        }
    }


    /**
     * 展示对应的主题
     */
    private void showFragment(int fragmentType) {
        // The index is stored even when it matches none of the branches; in that case an empty
        // transaction is committed. Example: switching from tab 1 to tab 0 hides demoFragment1 and
        // shows the existing videoListFragment, or adds it if it was never created.
        mFragmentType = fragmentType;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fragmentType == 0) {
            if(demoFragment1 != null && !demoFragment1.isHidden()){
                fragmentTransaction.hide(demoFragment1);
            }
            if(demoFragment2 != null && !demoFragment2.isHidden()){
                fragmentTransaction.hide(demoFragment2);
            }
            if(videoListFragment == null) {
                videoListFragment = new TopicVideoListFragment();
                fragmentTransaction.add(R.id.topic_test_fragment_fLayout, videoListFragment, TAG_VIDEO_LIST);
            }else{
                fragmentTransaction.show(videoListFragment);
            }
        }else if(fragmentType == 1){
            if(videoListFragment != null && !videoListFragment.isHidden()){
                fragmentTransaction.hide(videoListFragment);
            }
            if(demoFragment2 != null && !demoFragment2.isHidden()){
                fragmentTransaction.hide(demoFragment2);
            }
            if(demoFragment1 == null){
                demoFragment1 = DemoFragment.newInstance("小Biu头条");
                fragmentTransaction.add(R.id.topic_test_fragment_fLayout, demoFragment1, TAG_DEMO_1);
            }else{
                fragmentTransaction.show(demoFragment1);
            }
        }else if(fragmentType == 2){
            if(videoListFragment != null && !videoListFragment.isHidden()){
                fragmentTransaction.hide(videoListFragment);
            }
            if(demoFragment1 != null && !demoFragment1.isHidden()){
                fragmentTransaction.hide(demoFragment1);
            }
            if(demoFragment2 == null){
                demoFragment2 = DemoFragment.newInstance("剁手请进");
                fragmentTransaction.add(R.id.topic_test_fragment_fLayout, demoFragment2, TAG_DEMO_2);
            }else{
                fragmentTransaction.show(demoFragment2);
            }
        }
        // This commit goes through even after the state has been saved, but a switch made then may
        // be missing when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
