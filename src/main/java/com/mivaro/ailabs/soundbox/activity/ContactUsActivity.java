/*
 * Shows a list of customer contact entries, first from a cached JSON string in SpUtils and then
 * refreshed from the GET_APP_MSG endpoint. The response's data.extInfo.contact array is written
 * back to the cache as text, or as an empty string when any level is absent. The list is then
 * redrawn by re-reading and Gson-parsing that cache. Tapping an entry acts on its flag: open a web
 * URL, start a permission request to call a phone number, or copy the value to the clipboard. When
 * the permission base class calls goToFinish, a confirm dialog dials the stored number with
 * ACTION_CALL.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.ConnectUsAdapter;
import com.mivaro.ailabs.soundbox.bean.ExtInfoContactBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.task.CommonHeadsetTask;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.SpUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系我们
 */

public class ContactUsActivity extends BasePermissionActivity {

    private static final String TAG = "ContactUsActivity";

    /**
     * Set to this in initData. The listeners and SpUtils calls read it, so initData must run
     * before they do.
     */
    private AppCompatActivity mActivity;

    private View mBackButton;

    private TextView titlebar;

    private String mTitle;

    private ListView mListView;

    private ConnectUsAdapter mConnectUsAdapter;

    /**
     * Number from the last tapped phone entry, kept so the dialog and dial step can read it after
     * the permission request.
     */
    String mPhoneNum;

    /**
     * SpUtils key for the contact array stored as raw JSON text; an empty string means no
     * contacts.
     */
    private String mCacheDataKey = "CacheDataKey_ContactUs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.app_activity_contact_us, false);
        // From API 23 on, the root is padded by the status bar height so the content starts below
        // the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.root).setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        // initData must run before initView, because the title view is filled from mTitle.
        // initView must run before the display update, because it creates the adapter.
        initData();
        initView();

        //先展示缓存数据
        updateContactInfoDisplay();
        //再网络获取新数据
        getContactInfoInAppMsg();
    }


    /**
     * 网络获取联系客服信息
     */
    private void getContactInfoInAppMsg() {
        final CommonHeadsetTask getAppMsgTask = new CommonHeadsetTask(this, UrlConstants.GET_APP_MSG, "GetAppMsgTask");
        getAppMsgTask.setMethod(CommonHeadsetTask.METHOD_GET);
        getAppMsgTask.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Only code 1000 touches the cache. Other codes and null responses leave the
                    // cached list and the display as they were.
                    if (jsonObject.optInt("code") == 1000) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            JSONObject extInfoJson = dataJson.optJSONObject("extInfo");
                            if (extInfoJson != null) {
                                JSONArray contact = extInfoJson.optJSONArray("contact");
                                if (contact != null) {
                                    // Stores the array's JSON text. Each missing level below
                                    // stores an empty string instead, which parseContactList turns
                                    // into null.
                                    SpUtils.getInstance(mActivity).putString(mCacheDataKey, contact.toString());
                                } else {
                                    SpUtils.getInstance(mActivity).putString(mCacheDataKey, "");
                                }
                            } else {
                                SpUtils.getInstance(mActivity).putString(mCacheDataKey, "");
                            }
                        } else {
                            SpUtils.getInstance(mActivity).putString(mCacheDataKey, "");
                        }
                        // Redraws from the cache just written rather than from the response, so
                        // cached and fresh data go through the same parse.
                        updateContactInfoDisplay();
                    }

                }
            }

            @Override
            public void onNetErrorResponse(Object error) {
                // Network errors are only logged, and the cached list stays on screen.
                LogUtils.error("GetAppMsgTask net error");
            }
        });
        getAppMsgTask.execute();
    }

    /**
     * 联系客服UI更新
     */
    private void updateContactInfoDisplay() {
        String contactInfoStr = SpUtils.getInstance(mActivity).getString(mCacheDataKey, "");
        List<ExtInfoContactBean> contactInfoList = parseContactList(contactInfoStr);

        // addDatas receives null when the cache is empty or cannot be parsed.
        mConnectUsAdapter.addDatas(contactInfoList);
        mConnectUsAdapter.notifyDataSetChanged();
    }

    private List<ExtInfoContactBean> parseContactList(String listStr) {
        // Empty or missing text returns null. Malformed JSON is logged and also leaves list as
        // null.
        if (TextUtils.isEmpty(listStr)) {
            return null;
        }
        List<ExtInfoContactBean> list = null;
        try {
            Gson gson = new Gson();
            // The TypeToken keeps the generic List<ExtInfoContactBean> type, so Gson builds beans
            // rather than plain maps.
            java.lang.reflect.Type type = new TypeToken<List<ExtInfoContactBean>>() {
            }.getType();
            list = gson.fromJson(listStr, type);
        } catch (Exception e) {
            LogX.e(TAG, "parseContactList:e=" + e);
        }
        return list;
    }

    private void initData() {
        mActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            // The "name" extra sets the title. When it is absent or empty, the string resource is
            // used instead.
            mTitle = intent.getStringExtra("name");
        }
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_contact_us_title);
        }
    }

    private void initView() {
        mBackButton = findViewById(R.id.btn_back);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setText(mTitle);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops the tap whenever ClickUtil.isFastDoubleClick returns true, so a quick
                // second tap does not act again.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                ExtInfoContactBean contactBean = mConnectUsAdapter.getItem(position);
                if (contactBean == null) {
                    return;
                }
                int flag = contactBean.getFlag();
                // Flag 3 opens the entry's URL, flag 2 goes through the call-permission request,
                // and any other flag copies the value to the clipboard.
                if (flag == 3) {
                    String url = contactBean.getUrl();
                    ApkUtils.openWebUrl(ContactUsActivity.this, url);
                } else if (flag == 2) {
                    // Stored before the request because the later dialog and dial step read
                    // mPhoneNum, not the bean.
                    mPhoneNum = contactBean.getValue();
                    requestPermissions(mActivity, getPhoneCallPermissionItem(), "拨打客服电话", "电话", 902);
                } else {
                    ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                    cm.setText(contactBean.getValue());
                    ToastUtil.shortToast(mActivity, "已复制到剪贴板");
                }
                // Every tap that reaches this point is reported as the title, an underscore, and
                // the entry name.
                StaticUtils.setElementNo(mTitle + "_" + contactBean.getName());
            }
        });
        // Created before any data update, since updateContactInfoDisplay calls the adapter
        // directly.
        mConnectUsAdapter = new ConnectUsAdapter(mActivity);
        mListView.setAdapter(mConnectUsAdapter);
    }


    /**
     * Builds a two-button dialog showing mPhoneNum. Cancel only dismisses it; confirm dismisses it
     * and then dials.
     */
    private void doPhone() {
        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);

        View view = LayoutInflater.from(this).inflate(R.layout.common_dialog_alert_two_button, null);

        TextView content = (TextView) view.findViewById(R.id.alert_content_tv);
        content.setText(mPhoneNum);

        TextView cancelBtn = (TextView) view.findViewById(R.id.alert_cancel_btn);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        TextView okBtn = (TextView) view.findViewById(R.id.alert_ok_btn);
        okBtn.setText("拨打");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                phone();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    private void phone() {
        try {
            // Hyphens are stripped first, so "12-34" becomes "tel:1234". ACTION_CALL places the
            // call directly, and a SecurityException is only logged.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum.replaceAll("-", "")));
            mActivity.startActivity(intent);
        } catch (SecurityException e) {
            LogX.e(TAG, "e=" + e);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
    }

    @Override
    public void goToFinish() {
        // Override that the permission base class calls back; here it opens the confirm dialog for
        // mPhoneNum.
        doPhone();
    }

    @Override
    public void goToClose() {

    }
}
