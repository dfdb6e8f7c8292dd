/*
 * Shows and edits the current user's shopping settings for the selected speaker device: the
 * delivery address, the payment withholding authorization and a daily spending limit. Each resume
 * posts a query, and the BuySkillInfoResp it returns flows through proceData into updateBuyView,
 * which sets the address layouts, the authorization row and the limit switch. User actions branch
 * out from there. The address rows open the address picker with the stored addressNum, and the
 * authorization row opens a web page at a built URL. The switch sends a GET that changes the limit
 * flag. The cancel link runs CancelContractTask, whose result comes back through a weakly held
 * handler and reloads the page on success.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.mivaro.aiheadset.hipermission.CommonDialog;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BuyInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BuySkillInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BuySkillInfoResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CustomerInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.task.CancelContractTask;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EBuySetActivity extends BaseActivity {
    private static final String TAG = "EBuySetActivity";

    private TextView mReceiverName;

    private TextView mReceiverTel;

    private TextView mPayInfo;

    private TextView mPayLimitAmount;

    private TextView mPayLimitTips;

    private TextView mReceiverDetailAddress;

    private RelativeLayout mNoAddressLay;

    private RelativeLayout mHasAddressLay;

    private RelativeLayout rl_phone_recharge;

    private ToggleButton mPayLimitSwitch;

    private RelativeLayout mPayAgreeLay;

    private ImageView mAgreePayImg;

    private TextView mAgreePayResult;

    private TextView mPayRescissionView;

    private RelativeLayout mPayLimitAmountLay;

    /**
     * True only when the last successful load had contractStatus "1"; it stops the pay page from
     * opening and enables the limit controls.
     */
    private boolean isEppChoose = false;

    /**
     * Stays -1 until a load returns an address, then holds the parsed addrNum that
     * toSelectAddressPage passes to the picker.
     */
    private int addressNum = -1;

    /**
     * Intent extra key under which toSelectAddressPage sends addressNum.
     */
    public static final String KEY_ADDRESS_NUM = "addressNum";

    /**
     * Becomes true after the first query returns, whether it succeeded or failed, and never goes
     * back to false; the switch listener sends a change request only while it is true.
     */
    private boolean isInit = false;

    private Context mContext;

    /**
     * Refreshed on each initData and reused by modifyLimitAmount, so a limit change targets the
     * device from the most recent load.
     */
    private String mDeviceId;

    /**
     * Records whether the last successful load had a non-empty receiver name.
     */
    private boolean isHadAddress = false;

    /**
     * Created during construction with no looper argument, so it handles CancelContractTask
     * results on the thread that built the activity.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Views and listeners are set up once here; loading is left to onResume so that it repeats.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebuy_set);
        mContext = this;
        initToolbar(true);
        setTitle("购物设置");
        initView();
        setUiClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the address picker, the pay web page or the
        // recharge page shows fresh server data.
        initData();
    }

    /**
     * Binds every view field; it must run before setUiClick and updateBuyView, which dereference
     * these fields.
     */
    private void initView() {
        mNoAddressLay = (RelativeLayout) findViewById(R.id.no_goods_receipe_layout);
        mHasAddressLay = (RelativeLayout) findViewById(R.id.has_goods_receipe_layout);
        mReceiverName = (TextView) findViewById(R.id.goods_receipt_name);
        mReceiverTel = (TextView) findViewById(R.id.goods_receipt_phoneNumber);
        mReceiverDetailAddress = (TextView) findViewById(R.id.goods_receipt_detail_address);
        mPayAgreeLay = (RelativeLayout) findViewById(R.id.pay_agree_lay);
        mAgreePayResult = (TextView) findViewById(R.id.pay_agreement_result);
        mAgreePayImg = (ImageView) findViewById(R.id.pay_agree_icon);
        mPayRescissionView = (TextView) findViewById(R.id.pay_rescission);
        mPayLimitAmountLay = (RelativeLayout) findViewById(R.id.pay_limit_amount_lay);
        mPayInfo = (TextView) findViewById(R.id.pay_info);
        mPayLimitAmount = (TextView) findViewById(R.id.pay_limit_amount);
        mPayLimitTips = (TextView) findViewById(R.id.pay_info_tip);
        mPayLimitSwitch = (ToggleButton) findViewById(R.id.pay_limit_switch);
        rl_phone_recharge = (RelativeLayout) findViewById(R.id.rl_phone_recharge);
    }

    /**
     * Posts a JSON body with clientType, versionCode and deviceId, plus a userId header. The
     * DisposeDataHandle is given BuySkillInfoResp.class, so onSuccess receives that type and hands
     * it to proceData.
     */
    void initData() {
        showLoading();

        JSONObject jsonObject = new JSONObject();
        mDeviceId = SoundBoxManager.getInstance().getCurrentDuerDeviceDeviceId();
        try {
            jsonObject.put("clientType", "1");
            jsonObject.put("versionCode",String.valueOf(DeviceUtils.getVersionCode(mContext)));
            jsonObject.put("deviceId", mDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Header
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("userId", AiSoundboxApplication.getInstance().getUserBeanCustNum());


        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG, SoundBoxConfig.getInstance().mQueryBuySkillInfoUrl, headerParams, jsonObject.toString()), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                BuySkillInfoResp buySkillInfoResp = (BuySkillInfoResp) responseObj;
                proceData(buySkillInfoResp);
                // Set after proceData, so the setChecked calls made while the first response is
                // rendered find isInit false and send no change request.
                isInit = true;
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
                // Also set on failure, so later taps on the switch are sent even though nothing
                // was loaded.
                isInit = true;
            }

            @Override
            public void onCommonResponse(Object commonResponseObj) {

            }


        }, BuySkillInfoResp.class));


    }

    /**
     * Wires every tap target; the listeners read state such as isEppChoose and addressNum at tap
     * time, not at wiring time.
     */
    void setUiClick() {
        mNoAddressLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectAddressPage();
            }
        });

        mHasAddressLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectAddressPage();
            }
        });

        mPayAgreeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("004001003");
                // When already authorized, a tap only reports the element number; revoking goes
                // through mPayRescissionView instead.
                if (!isEppChoose) {
                    toEbuyPayPage();
                }
            }
        });

        mPayLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //防止初始化接口获取数据时触发
                if (isInit) {
                    // Maps the switch state to the server flag: checked sends "1", unchecked sends
                    // "0".
                    String flag = isChecked ? "1" : "0";
                    modifyLimitAmount(flag);
                }

            }
        });

        rl_phone_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("012001002");
                Intent intent = new Intent(EBuySetActivity.this, PhoneRechargeActivity.class);
                startActivity(intent);
            }
        });

        mPayRescissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showRescissionDialog();
            }
        });
    }


    /**
     * Returns quietly if the response or its data is null; only the buyInfo part is used.
     */
    void proceData(BuySkillInfoResp buySkillInfoResp) {

        if (buySkillInfoResp == null) {
            return;
        }
        BuySkillInfoBean buySkillInfoBean = buySkillInfoResp.getData();
        if (buySkillInfoBean == null) {
            return;
        }
        BuyInfoBean buyInfoBean = buySkillInfoBean.getBuyInfo();
        updateBuyView(buyInfoBean);
    }

    /**
     * Views change only when code is "0"; any other code shows msg as a toast and leaves the
     * previous display, including isEppChoose, unchanged.
     */
    void updateBuyView(BuyInfoBean buyInfoBean) {
        if (buyInfoBean == null) {
            return;
        }
        if (TextUtils.equals("0", buyInfoBean.getCode())) {

            //初始化收货信息
            if (buyInfoBean.getCustomerInfo() != null) {
                CustomerInfoBean customerInfoBean = buyInfoBean.getCustomerInfo();
                if (customerInfoBean != null) {
                    String receiverName = customerInfoBean.getReceiverName();
                    // A null or empty receiver name counts as no address; addressNum keeps its
                    // earlier value in that case.
                    if (TextUtils.isEmpty(receiverName)) {
                        mNoAddressLay.setVisibility(View.VISIBLE);
                        mHasAddressLay.setVisibility(View.GONE);
                        isHadAddress = false;
                    } else {
                        mNoAddressLay.setVisibility(View.GONE);
                        mHasAddressLay.setVisibility(View.VISIBLE);
                        mReceiverName.setText(customerInfoBean.getReceiverName());
                        mReceiverTel.setText(customerInfoBean.getReceiverTel());
                        StringBuilder stringBuilder = new StringBuilder();
                        // The parts are joined with no separators, so province, city, district,
                        // town and detail become one unbroken line; a null part is appended as the
                        // text "null" by StringBuilder.
                        stringBuilder.append(customerInfoBean.getProvinceName()).append(customerInfoBean.getCityName()).append(customerInfoBean.getDistrictName()).append(customerInfoBean.getTownName()).append(customerInfoBean.getDetailAddress());
                        mReceiverDetailAddress.setText(stringBuilder.toString());
                        addressNum = CommonUtils.parseIntByString(customerInfoBean.getAddrNum());
                        isHadAddress = true;
                    }
                }
            }


            //易付宝代扣授权信息
            if (TextUtils.equals("1", buyInfoBean.getContractStatus())) {
                isEppChoose = true;
                mAgreePayResult.setText(R.string.ebuy_has_sign_suning_finance);
                mAgreePayImg.setVisibility(View.GONE);
                mPayRescissionView.setVisibility(View.VISIBLE);
            } else {
                isEppChoose = false;
                mAgreePayResult.setText("");
                mAgreePayImg.setVisibility(View.VISIBLE);
                mPayRescissionView.setVisibility(View.GONE);
            }

            //初始化额度限制

            String orderAmountLimitFlag = buyInfoBean.getOrderAmountLimitFlag();
            // The two limits are inserted as returned; for example, an order limit of 500 and a
            // recharge limit of 200 produce a tip naming 500 yuan per day and 200 yuan for
            // recharge.
            mPayLimitTips.setText("开启后账号每日购物不超过"+buyInfoBean.getOrderAmountLimit() + "元，充值不超过" + buyInfoBean.getRechargeAmountLimit() + "元");
            // Only "0" unchecks the switch; any other value, including null, checks it.
            if (TextUtils.equals("0", orderAmountLimitFlag)) {
                mPayLimitSwitch.setChecked(false);
            } else {
                mPayLimitSwitch.setChecked(true);
            }
            // The switch and its texts are usable only while the withholding authorization is
            // signed.
            if (isEppChoose) {
                setmPayLimitAmount(true);
            } else {
                setmPayLimitAmount(false);
            }
        } else {
            ToastUtil.showToast(mContext, buyInfoBean.getMsg());
        }
    }

    /**
     * Opens the address picker with the current addressNum, which is -1 if no address has loaded
     * yet.
     */
    void toSelectAddressPage() {
        Intent intent = new Intent(mContext, GoodsReceiptAddressActvity.class);
        intent.putExtra(KEY_ADDRESS_NUM, addressNum);
        ActivityUtil.startActivity(this, intent, false);
        StaticUtils.setElementNo("004001001");
    }

    /**
     * Toggles whether the switch accepts input and uses dark or grey text to match.
     */
    void setmPayLimitAmount(boolean isEnable) {
        if (isEnable) {
            mPayLimitSwitch.setEnabled(isEnable);
            mPayInfo.setTextColor(getResources().getColor(R.color._333333));
            mPayLimitAmount.setTextColor(getResources().getColor(R.color._333333));
            mPayLimitTips.setTextColor(getResources().getColor(R.color.common_color_cccccc));
        } else {
            mPayLimitSwitch.setEnabled(isEnable);
            mPayInfo.setTextColor(getResources().getColor(R.color.ebuy_text_disable));
            mPayLimitAmount.setTextColor(getResources().getColor(R.color.ebuy_text_disable));
            mPayLimitTips.setTextColor(getResources().getColor(R.color.ebuy_text_disable));

        }
    }

    /**
     * Sends the flag and mDeviceId as GET parameters with the userId header. No response class is
     * passed, so onSuccess parses responseObj.toString() as raw JSON.
     */
    void modifyLimitAmount(String flag) {
        showLoading();

        RequestParams requestParams = new RequestParams();
        requestParams.put("orderAmountLimitFlag", flag);
        requestParams.put("deviceId", mDeviceId);


        //Header
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("userId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG, SoundBoxConfig.getInstance().mModifyLimitAmountUrl, headerParams, requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    String mCode = jsonObject.optString("code");
                    String mDesc = jsonObject.optString("desc");
                    // On a non-"0" code the desc is toasted, and the switch stays in the position
                    // the user chose.
                    if ("0".equals(mCode)) {
                        LogX.d(TAG, "设置成功");
                    } else {
                        ToastUtil.showToast(mContext, mDesc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object commonResponseObj) {

            }


        }));
    }

    /**
     * Opens the shared web view at the pay-channel URL built below, passed under the "url" extra.
     */
    void toEbuyPayPage() {
        Intent intent = new Intent(mContext, WebViewCommonActivity.class);
        intent.putExtra("url", makeEbuyPayUrl());
        ActivityUtil.startActivity(this, intent, false);
    }

    /**
     * 创建易付宝支付的fullUrl
     */
    private String makeEbuyPayUrl() {
        // Province and city come from shared preferences and fall back to the given defaults when
        // unset; both are escaped with Uri.encode before being added.
        StringBuilder stringBuilder = new StringBuilder();

        String province = SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance(), "provinceName", "江苏省").toString();
        String city = SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance(), "cityName", "南京市").toString();
        stringBuilder.append(SoundBoxConfig.getInstance().mPayChannelChooseUrl).append("?notifyUrl=")
                .append(SoundBoxConfig.getInstance().mNotifyUrl).append("&sceneCode=").append("CSIZNYX").append("&terminal=").append("13");

        stringBuilder.append("&terminalDevid=").append(SoundBoxManager.getInstance().getCurrentDuerDeviceDeviceId());
        // terminalMac is added only when a current device object exists; terminalDevid is always
        // added.
        if (SoundBoxManager.getInstance().getCurrentDuerDevice() != null) {
            stringBuilder.append("&terminalMac=").append(SoundBoxManager.getInstance().getCurrentDuerDevice().getMacAddress());
        }

        // String.valueOf turns a null SSID, MAC or network type into the text "null" before
        // encoding; devId, the screen sizes, isRoot and wlanMacaddress are appended without
        // encoding.
        stringBuilder.append("&province=").append(Uri.encode(province)).append("&city=").append(Uri.encode(city)).append("&ssid=")
                .append(Uri.encode(String.valueOf(NetWorkUtil.getSSID(mContext)))).append("&wmac=").append(Uri.encode(String.valueOf(NetWorkUtil.getMacAddress(mContext)))).append("&conType=").append(Uri.encode(String.valueOf(NetWorkUtil.getNetworkType(mContext))))
                .append("&devAlias=").append(Uri.encode(DeviceUtils.getManufacturer() + DeviceUtils.getModel()))
                .append("&devId=").append(DeviceUtils.getAndroidID(this))
                .append("&srWidth=").append(AiSoundboxApplication.getInstance().getScreenWidth()).append("&srHeight=").append(AiSoundboxApplication.getInstance().getScreenHeight())
                .append("&isRoot=").append(DeviceUtils.isRoot()).append("&wlanMacaddress=").append(NetWorkUtil.getRouterMacAddress(this));

        return stringBuilder.toString();
    }

    /**
     * Only CancelContractTask.CODE_SUCCESS is handled, and its obj is cast to the JSON string;
     * every other what value is ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case CancelContractTask.CODE_SUCCESS:
                cancelContractResult((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * A parse error, or input that Gson maps to null, ends the method with no message. Code "0"
     * reloads through initData so the authorization row redraws from the server, and any other
     * code toasts desc.
     */
    private void cancelContractResult(String json) {
        BaseRespBean cancelEppRespBean = null;
        try {
            Gson gson = new Gson();
            cancelEppRespBean = gson.fromJson(json, BaseRespBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cancelEppRespBean == null) {
            return;
        }
        if ("0".equals(cancelEppRespBean.getCode())) {
            initData();
        } else {
            ToastUtil.shortToast(this, cancelEppRespBean.getDesc());
        }
    }

    /**
     * The left button only dismisses. The right button starts the cancel request and leaves
     * dismissal to the dialog itself. Title, content and buttons are set after showView.
     */
    private void showRescissionDialog() {
        final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
        dialog.setOnListener(new CommonDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismissView();
            }

            @Override
            public void onRight() {
                new CancelContractTask(mHandler).cancelContract();
            }
        });
        dialog.showView();
        dialog.setTitle("提醒");
        dialog.setContent("取消授权将会影响您使用小Biu音箱中的语音购物和语音充值功能，如需使用这些功能请再次进行易付宝代扣授权。");
        dialog.setLeftColor(R.color.common_color_999999);
        dialog.setLeft("取消");
        dialog.setRight("确认");
    }

    @Override
    protected void onDestroy() {
        // Pending cancel results are dropped here, so cancelContractResult never runs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Static, and holding only a WeakReference, so a queued message does not keep the activity
     * alive; a message that arrives after the activity is collected is discarded.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<EBuySetActivity> mActivityReference;

        MyHandler(EBuySetActivity activity) {
            super();
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EBuySetActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
