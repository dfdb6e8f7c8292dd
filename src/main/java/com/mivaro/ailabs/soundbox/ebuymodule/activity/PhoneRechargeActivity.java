/*
 * Builds the phone recharge home page from one contact query that runs on every onResume, so the
 * data reloads whenever the user comes back from an editor page. The query result is split by
 * type. The entry with type 1 fills the user's own number row, and entries with type 0 fill the
 * frequent contact list. Tapping the own-number row opens PhoneNumChangeActivity with that entry's
 * id and numbers. Tapping a contact opens EditPhoneContactsActivity with its details, while the
 * toolbar add button and the add text open the same editor with no extras.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyListView;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.adapter.ContactListAdapter;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.ContactInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.ContactInfoResp;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 手机充值首页
 */

public class PhoneRechargeActivity extends BaseActivity {

    /**
     * Also used as the request tag when the contact query is built.
     */
    private static final String TAG = PhoneRechargeActivity.class.getSimpleName();
    private TextView tv_my_phone_num;
    private TextView tv_add_contact;
    private RelativeLayout rl_normal_num;
    private ContactListAdapter mContactListAdapter;
    private MyListView lv_contact_list;
    private View v_line;
    /**
     * Id, raw phone and display phone of the type 1 entry; they fill the own-number row and become
     * its click extras.
     */
    private String mId;
    private String mPhoneNum;
    private String mMyPhoneNum;
    private ScrollView scrollView;
    private List<ContactInfoBean> mContactInfoBeans;
    /**
     * Set only in the success callback and read by the own-number row click, so a tap before any
     * response has arrived does nothing.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recharge);
        initToolbar(true);
        setTitle("手机充值");
        setRightButton(R.drawable.white_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("014001002");
                goIntent(EditPhoneContactsActivity.class);
            }
        });
        // Runs before the first onResume, so the views exist before queryContactInfo or its
        // callbacks touch them.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so edits made on the pages
        // this one opens show up on return.
        queryContactInfo();
    }

    private void queryContactInfo() {
        showLoading();
        RequestParams requestParams = new RequestParams();
        try {
            // If put throws, the stack trace is printed and the request still goes out without
            // customerId.
            requestParams.put("customerId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createGetRequest(TAG, SoundBoxConfig.getInstance().mQueryInfo, requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                ContactInfoResp response = (ContactInfoResp) responseObj;
                proceData(response);
                // Set even when proceData returned early, so later own-number taps can pass id and
                // phone values that are still null.
                isInit = true;
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        }, ContactInfoResp.class));
    }

    private void proceData(ContactInfoResp response) {
        // A null response or data, or a null or empty phoneInfo, returns early. The views and fields keep
        // whatever an earlier load put there.
        if (response == null || response.getData() == null) return;
        List<ContactInfoBean> phoneInfo = response.getData().getPhoneInfo();
        if (phoneInfo == null || phoneInfo.size() == 0) return;
        // A fresh list on each load. The item click listener reads this field at tap time, so
        // positions line up with the adapter built from the same list.
        mContactInfoBeans = new ArrayList<>();
        for (ContactInfoBean bean : phoneInfo) {
            // Both checks run for every entry and other types are skipped. When several entries
            // have type 1, the last one wins.
            if (bean.getType() == 1) { //我的手机号
                mId = bean.getId();
                mPhoneNum = bean.getPhone();
                mMyPhoneNum = bean.getShowPhone();
            }
            if (bean.getType() == 0) { //常用联系人
                mContactInfoBeans.add(bean);
            }
        }
        // If no entry has type 1, the own-number fields keep what an earlier load set, or stay
        // null on the first load.
        tv_my_phone_num.setText(mMyPhoneNum);
        mContactListAdapter = new ContactListAdapter(this, mContactInfoBeans);
        lv_contact_list.setAdapter(mContactListAdapter);
        // The divider shows only when at least one contact was collected. For example, entries of
        // types 1 and 0 give a list of one and a visible line, while a lone type 1 entry hides it.
        if (mContactInfoBeans.size() != 0) {
            v_line.setVisibility(View.VISIBLE);
        } else {
            v_line.setVisibility(View.GONE);
        }
        lv_contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Carries the id, nickName, phone and showPhone of the tapped contact, unlike
                // goIntent, which opens the same editor with a bare intent.
                Intent intent = new Intent(PhoneRechargeActivity.this, EditPhoneContactsActivity.class);
                intent.putExtra("id", mContactInfoBeans.get(position).getId());
                intent.putExtra("nickName", mContactInfoBeans.get(position).getNickName());
                intent.putExtra("phone", mContactInfoBeans.get(position).getPhone());
                intent.putExtra("showPhone", mContactInfoBeans.get(position).getShowPhone());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initView() {
        tv_my_phone_num = (TextView)findViewById(R.id.tv_my_phone_num);
        rl_normal_num = (RelativeLayout)findViewById(R.id.rl_normal_num);
        tv_add_contact = (TextView)findViewById(R.id.tv_add_contact);
        lv_contact_list = (MyListView)findViewById(R.id.lv_contact_list);
        v_line = findViewById(R.id.v_line);
        rl_normal_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInit) {
                    StaticUtils.setElementNo("014001001");
                    Intent intent = new Intent(PhoneRechargeActivity.this, PhoneNumChangeActivity.class);
                    intent.putExtra("id", mId);
                    intent.putExtra("phone", mPhoneNum);
                    intent.putExtra("showPhone", mMyPhoneNum);
                    startActivity(intent);
                }
            }
        });
        tv_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticUtils.setElementNo("014001003");
                goIntent(EditPhoneContactsActivity.class);
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Moves the scroll view back to the top when the page is built.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the given activity with an intent that carries no extras.
     */
    private void goIntent(Class clazz) {
        startActivity(new Intent(this, clazz));
    }
}
