/*
 * Lets the user pick a voice role from a string-array resource and returns a changed choice to the
 * calling screen. onCreate reads the current index from the launching intent, builds the title bar
 * and list, and then marks that index in the adapter. A row tap, the back key and the title back
 * icon all go through doFinish. doFinish sets RESULT_OK with the new index only when isSetSuccess
 * is true; otherwise the activity finishes with no result set.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.RoleChoosedAdapter;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;

/**
 * 播音角色设置
 */

public class RoleChoosedActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RoleChoosedActivity";

    private ListView roleListView;
    private RoleChoosedAdapter adapter;
    private String[] roles;
    /**
     * Index of the highlighted role. It starts as the "ROLE_INDEX" extra and is replaced when a
     * different row is tapped.
     */
    private int roleIndex = 0;
    /**
     * Read by doFinish. It is true only when the last tap chose a row other than the current
     * roleIndex, so tapping the current row, or leaving by back, returns no result.
     */
    private boolean isSetSuccess = false;    //选择角色是否成功设置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.app_activity_role_choosed);
        // Order matters: roleIndex must be read before initData marks it, and initView must create
        // the adapter before initData uses it.
        getIntentData();
        initTitle();
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }

    @Override
    protected void onResume() {
        LogX.d(TAG, "----------onResume onResume onResume---------");
        super.onResume();
        StaticUtils.onResume(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            try {
                // A missing extra yields the default 0, so the first role is marked. If reading
                // the extra throws, the exception is logged and the activity finishes.
                roleIndex = intent.getIntExtra("ROLE_INDEX", 0);
                LogX.d(TAG, "------roleIndex = " + roleIndex);
            } catch (Exception e) {
                LogX.d(TAG, e.toString());
                finish();
            }
        }
    }

    private void initTitle() {
        View paddingView = findViewById(R.id.account_manage_title_paddingView);
        ViewGroup.LayoutParams params = paddingView.getLayoutParams();
        // The padding view is sized to the status bar height so the title sits below the
        // translucent bar. A different helper is used below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.height = TranslucentBarUtil.getStatusBarOffsetPx(this);
        } else {
            params.height = TranslucentBarUtil.getStatusBarOffsetPx2(this);
        }
        LogX.d(TAG, "------status_bar_height params.height = " + params.height);

        ImageView backIv = (ImageView) findViewById(R.id.account_manage_title_back_iv);
        backIv.setOnClickListener(this);

        TextView titleNameTv = (TextView) findViewById(R.id.account_manage_title_name_tv);
        titleNameTv.setText(R.string.common_sound_role);
    }

    private void initView() {
        roles = getResources().getStringArray(R.array.soundbox_tone);
        roleListView = (ListView) findViewById(R.id.role_choosed_list);
        adapter = new RoleChoosedAdapter(this, roles);
        roleListView.setAdapter(adapter);
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with the current index at 2, tapping row 0 sets roleIndex to 0 and
                // isSetSuccess to true, so a result is returned. Tapping row 2 changes nothing and
                // just closes. Either way one tap closes the screen.
                if (roleIndex != i) {
                    roleIndex = i;
                    isSetSuccess = true;
                    adapter.setItemClick(i);
                } else {
                    isSetSuccess = false;
                }
                doFinish();
            }
        });
    }

    private void initData() {
        adapter.setItemClick(roleIndex);
    }

    /**
     * 选择的角色有变化时，将其返回给上一页面。
     */
    private void doFinish() {
        if (isSetSuccess) {
            Intent intent = new Intent(this, SoundboxManageActivity.class);
            // The index travels as a String under "TONE_INDEX", not as an int, so the receiver has
            // to read it as a string.
            intent.putExtra("TONE_INDEX", String.valueOf(roleIndex));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing happens only through doFinish, which can attach the
        // result first.
        doFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_manage_title_back_iv://返回
                doFinish();
                break;
            default:
                break;
        }
    }

}
