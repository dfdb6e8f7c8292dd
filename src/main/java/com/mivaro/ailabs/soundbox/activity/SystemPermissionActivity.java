/*
 * Shows a fixed list of system-permission rows in a ListView. Each row has a permission name plus
 * constant description and settings texts. onCreate sets the layout and toolbar title, then
 * initData builds the entries before initView gives them to a SystemPermissionAdapter. The order
 * matters, because initView reads mSystemPermissions.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.SystemPermissionAdapter;
import com.mivaro.ailabs.soundbox.bean.SystemPermission;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 系统权限
 */
public class SystemPermissionActivity extends BaseActivity {
    /**
     * Null until initData runs, and never changed after initView.
     */
    private List<SystemPermission> mSystemPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_system_permission);
        initToolbar(true);
        setTitle("系统权限");
        initData();
        initView();
    }

    private void initData() {
        // Only the permission name differs between entries; the description and settings labels
        // are the same text on every row.
        SystemPermission sp = new SystemPermission();
        sp.setPermissionName("允许小biu访问位置权限");
        sp.setPermissionDesc("查看权限说明");
        sp.setPermissionSet("去设置");

        SystemPermission sp1 = new SystemPermission();
        sp1.setPermissionName("允许小biu访问相机权限");
        sp1.setPermissionDesc("查看权限说明");
        sp1.setPermissionSet("去设置");

        SystemPermission sp2 = new SystemPermission();
        sp2.setPermissionName("允许小biu访问通讯录权限");
        sp2.setPermissionDesc("查看权限说明");
        sp2.setPermissionSet("去设置");

        SystemPermission sp3 = new SystemPermission();
        sp3.setPermissionName("允许小biu访问相册权限");
        sp3.setPermissionDesc("查看权限说明");
        sp3.setPermissionSet("去设置");

        SystemPermission sp4 = new SystemPermission();
        sp4.setPermissionName("允许小biu访问麦克风权限");
        sp4.setPermissionDesc("查看权限说明");
        sp4.setPermissionSet("去设置");

        // The order of the adds below is the order the rows appear on screen.
        mSystemPermissions = new ArrayList<>();
        mSystemPermissions.add(sp);
        mSystemPermissions.add(sp1);
        mSystemPermissions.add(sp3);
        mSystemPermissions.add(sp4);
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.system_permission_list);
        // The adapter gets its data through addData before it is attached to the ListView, so the
        // first layout already has every row.
        SystemPermissionAdapter sysPerAdapter = new SystemPermissionAdapter(this);
        sysPerAdapter.addData(mSystemPermissions);
        listView.setAdapter(sysPerAdapter);
    }
}
