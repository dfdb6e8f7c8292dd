/*
 * Lets the user create a new delivery address, or edit one passed in as a parcelable extra, and
 * then posts it to the add-or-modify address endpoint. A single CustomerInfoBean collects the
 * name, phone and detail address from the form, plus the province, city, district and town codes
 * and names from EventBus events. The activity registers in onCreate and unregisters in onDestroy,
 * so events posted while SelectProvinceActivity (opened from the area row) is on top still reach
 * it. Saving validates the form and builds the JSON body; on success it posts the response on
 * EventBus and closes.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BaseResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CityBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CustomerInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.DistrictBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.ProvinceBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.TownBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAndAddAddressActvity extends BaseActivity {
    private static final String TAG_URL = "add_or_edit_address";
    /**
     * Shared target of the form and the region events. It holds the edited address in edit mode or
     * a fresh CustomerInfoBean in add mode.
     */
    private CustomerInfoBean bean;
    private EditText mContaictName;
    private RelativeLayout mSelectArealayout;
    private EditText mContaictTel;
    /**
     * True only when no address extra was passed. It decides whether addrNum is sent and whether
     * the phone pattern is checked.
     */
    private boolean isAddAddress = false;
    /**
     * In edit mode the phone field is cleared the first time it gains focus, and this flag makes
     * that happen only once.
     */
    private boolean isNeedClearTel = true;
    private EditText mContaictDetailAddress;
    private Button mBtnSave;
    public Context mContext;
    private TextView mContaictArea;
    public static final String KEY_ADDRESS_BEAN = "contact_bean";
    public static final int CODE_REQUEST = 118;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_activity_edit_and_add);
        mContext = EditAndAddAddressActvity.this;
        initToolbar(true);
        init();
        initData();
        setUiClick();
        // Registration comes after init, so the subscriber methods find the area and detail views
        // already set.
        EventBusUtils.register(this);
    }

    void init() {
        mContaictName = findViewById(R.id.goods_receipt_name);
        mContaictTel = findViewById(R.id.goods_receipt_phoneNumber);
        mSelectArealayout = findViewById(R.id.select_area_layout);
        mContaictArea = findViewById(R.id.goods_receipt_area);
        mContaictDetailAddress = findViewById(R.id.goods_receipt_detail_address);
        mBtnSave = findViewById(R.id.button_save_and_use);
    }

    void initData() {
        Intent intent = getIntent();
        // A non-null extra selects edit mode. It is cast to CustomerInfoBean, and the cursor is
        // placed after the receiver name.
        Parcelable parcelableExtra = intent.getParcelableExtra(KEY_ADDRESS_BEAN);
        if (parcelableExtra != null) {
            bean = (CustomerInfoBean) parcelableExtra;
            setTitle("编辑地址");
            isAddAddress = false;
            mContaictName.setText(bean.getReceiverName());
            mContaictName.setSelection(bean.getReceiverName().length());
            mContaictTel.setText(bean.getReceiverTel());
            String provinceName = bean.getProvinceName();
            String cityName = bean.getCityName();
            String districtName = bean.getDistrictName();
            String townName = bean.getTownName();
            // The area text joins the four names with no separator; for example, names A, B, C and
            // D show as ABCD.
            mContaictArea.setText(provinceName + cityName + districtName + townName);
            mContaictDetailAddress.setText(bean.getDetailAddress());
        } else {
            setTitle("添加地址");
            isAddAddress = true;
            bean = new CustomerInfoBean();
        }
    }

    void setUiClick() {
        mSelectArealayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditAndAddAddressActvity.this, SelectProvinceActivity.class);
                startActivity(intent);
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("004002004");
                saveAddress();
            }
        });
        mContaictTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing happens only in edit mode and only once, because isNeedClearTel is set
                // false after the first clear. In add mode, focus never clears the field.
                if (hasFocus && !isAddAddress && isNeedClearTel) {
                    mContaictTel.setText("");
                    isNeedClearTel = false;
                }
            }
        });
        mContaictDetailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The cursor move is deferred by 50 ms through mHandler rather than done here,
                    // so it runs in a later message after the focus change.
                    mHandler.sendEmptyMessageDelayed(1, 50);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, which
     * is the main thread. dispatchMessage is overridden, so every message, whatever its what
     * value, moves the cursor to the end of the detail text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            String s = mContaictDetailAddress.getText().toString();
            int length = s.length();
            mContaictDetailAddress.setSelection(length);
            LogX.d("length", "length ==> " + length);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    void saveAddress() {
        // All four fields are trimmed before validation, so whitespace-only input counts as empty.
        // Region codes and names are not read from the form; the region events have already stored
        // them in bean.
        String name = mContaictName.getText().toString().trim();
        String tel = mContaictTel.getText().toString().trim();
        String area = mContaictArea.getText().toString().trim();
        String detail = mContaictDetailAddress.getText().toString().trim();
        if (isValid(name, tel, area, detail)) {
            bean.setReceiverName(name);
            bean.setReceiverTel(tel);
            bean.setDetailAddress(detail);
            saveAddressToMyApi(bean);
        }
    }

    void saveAddressToMyApi(CustomerInfoBean bean) {
        showLoading();
        String duerDeviceId = SoundBoxManager.getInstance().getCurrentDuerDeviceDeviceId();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", duerDeviceId);
            // addrNum is sent only when editing. this.bean is the same object passed in from
            // saveAddress.
            if (!isAddAddress) {
                jsonObject.put("addrNum", String.valueOf(this.bean.getAddrNum()));
            }
            jsonObject.put("provinceCode", bean.getProvinceCode());
            jsonObject.put("provinceName", bean.getProvinceName());
            jsonObject.put("cityName", bean.getCityName());
            jsonObject.put("cityCode", bean.getCityCode());
            jsonObject.put("districtCode", bean.getDistrictCode());
            jsonObject.put("districtName", bean.getDistrictName());
            jsonObject.put("townCode", bean.getTownCode());
            jsonObject.put("townName", bean.getTownName());
            jsonObject.put("detailAddress", bean.getDetailAddress());
            jsonObject.put("receiverTel", bean.getReceiverTel());
            jsonObject.put("receiverName", bean.getReceiverName());
            // The request is tagged with TAG_URL. On success the BaseResp is posted on EventBus
            // and the activity finishes; on failure it stays open with the form intact.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_URL,
                    SoundBoxConfig.getInstance().mAddAndModifyAddressUrl, jsonObject.toString()), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    hideLoading();
                    BaseResp baseResp = (BaseResp) responseObj;
                    ToastUtil.showToast(EditAndAddAddressActvity.this, "添加成功");
                    EventBusUtils.post(baseResp);
                    finish();
                }

                @Override
                public void onFailure(Object reasonObj) {
                    hideLoading();
                    ResponseUtils.showErroMsg(reasonObj);
                }

                @Override
                public void onCommonResponse(Object o) {

                }
            }, BaseResp.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast for that field
     * only.
     */
    boolean isValid(String name, String tel, String area, String detail) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, "联系人不能为空");
            return false;
        } else if (name.length() <= 1) {
            ToastUtil.showToast(mContext, "请输入正确的联系人");
            return false;
        }
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast(mContext, "联系电话不能为空");
            return false;
        }
        // The phone pattern applies only when adding: 11 digits, starting with 1 and then one of
        // 3, 4, 5, 7 or 8. For example, 13912345678 passes, while 12912345678 or a 10-digit number
        // fails. In edit mode any non-empty text passes.
        if (isAddAddress) {
            boolean passDetailString = isPassDetailString("^[1][34578][0-9]{9}$", tel);
            if (!passDetailString) {
                ToastUtil.showToast(mContext, "请输入正确的联系电话");
                return false;
            }
        }
        if (TextUtils.isEmpty(area)) {
            ToastUtil.showToast(mContext, "请选择地区");
            return false;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(mContext, "详细地址不能为空");
            return false;
        }
        // Allows ASCII letters, digits, spaces, the CJK range 4e00 to 9fa5, #, ASCII parentheses,
        // backslash and hyphen. For example, "5号楼#3-201" passes, while text with a comma fails.
        // The empty case is already rejected above.
        boolean passDetailString = isPassDetailString("^[a-zA-Z0-9 \\u4e00-\\u9fa5#()\\\\-]*$", detail);
        if (!passDetailString) {
            ToastUtil.showToast(mContext, "详细地址只能包含数字、字母、汉字、#、-、（）及其组合");
            return false;
        }
        return true;
    }

    /**
     * Each region event overwrites one level's code and name in bean. The province, city and
     * district handlers only store data and leave the view untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusProvinceBean(ProvinceBean bean) {
        LogX.d("onEventBusDemoBean", "event.toString()=" + bean.getProvName());
        this.bean.setProvinceCode(bean.getProvCode());
        this.bean.setProvinceName(bean.getProvName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCityeBean(CityBean bean) {
        LogX.d("onEventBusDemoBean", "event.toString()=" + bean.getcName());
        // The city code is taken from the event's getPdCode value.
        this.bean.setCityCode(bean.getPdCode());
        this.bean.setCityName(bean.getcName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusDistrictBean(DistrictBean bean) {
        LogX.d("onEventBusDemoBean", "event.toString()=" + bean.getdName());
        this.bean.setDistrictCode(bean.getPdCode());
        this.bean.setDistrictName(bean.getdName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTownBean(TownBean bean) {
        // The town event completes the selection. The area text combines the previously stored
        // province, city and district names with the new town name, so it relies on the earlier
        // events having arrived first. Focus then moves to the detail field, which also triggers
        // the delayed cursor move.
        LogX.d("onEventBusDemoBean", "event.toString()=" + bean.getTownName());
        this.bean.setTownCode(bean.getTownCode());
        this.bean.setTownName(bean.getTownName());

        String provinceName = this.bean.getProvinceName();
        String cityName = this.bean.getCityName();
        String districtName = this.bean.getDistrictName();
        String townName = bean.getTownName();
        mContaictArea.setText(provinceName + cityName + districtName + townName);
        mContaictDetailAddress.requestFocus();
    }

    /**
     * Compiles the pattern on each call and, through matches, requires the whole source to match
     * rather than just a part of it.
     */
    boolean isPassDetailString(String reg, String source) {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(source);
        return matcher.matches();
    }
}
