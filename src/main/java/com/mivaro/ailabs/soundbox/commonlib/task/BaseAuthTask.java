/*
 * Supplies subclasses with common authentication request parameters. createCommonRequstParams
 * creates a transaction number and signs it together with the system code and the current customer
 * number. It puts both into a RequestParams, along with fixed source and system values, the device
 * IP and the customer number. Subclasses compare response codes against the two protected
 * constants.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.base.login.utils.SNEncryptionUtil;

import java.util.Random;

/**
 * 请求基类
 */

public class BaseAuthTask {
    protected static final String SUCCESS_RESPONSE = "0000";

    protected static final String FAILED_RESPONSE_TOKEN_EXPIRE = "AUTH207005";

    private static final String SOURCE = "258000000370";
    private static final String SYS_CODE = "soundbox";

    private static final String PRIVATE_KEY = "MIGfMA0GCSqYLYx9GRLDQFGYM9VMJGWVmCEZnTHRprUWEn8vPp7lXzGZQViydN7I4/4VdACFd1FTwOOJRP6GPWFPIo8eHAi6oQZ5eWLHsLJKehrvpDgldrXI2F9h7FVFIdESsAEH0Zucj/d0vhVlTgXWAxNEpdfSZN6Y9dRuptzO1SA8cENAP+v3McUXQEZ06xMcLquGcEt0EcpogbWZNLLA";

    /**
     * 构建通用请求参数
     */
    protected RequestParams createCommonRequstParams() {
        RequestParams requestParams = new RequestParams();
        // The same transNo must appear both in the signature and in the "transNo" field, so it is
        // created once here and passed to sign.
        String createTransNo = createTransNo();
        String sign = sign(createTransNo);
        String ip = DeviceUtils.getIp();

        requestParams.put("transNo", createTransNo);
        requestParams.put("sign", sign);
        requestParams.put("sysCode", SYS_CODE);
        requestParams.put("ip", ip);
        requestParams.put("source", SOURCE);
        requestParams.put("custNum", AiSoundboxApplication.getInstance().getUserBeanCustNum());

        return requestParams;
    }

    /**
     * "ids" + yyyyMMddHHmmssSSS + 随机数(0-11)
     *
     * @return
     */
    private String createTransNo() {
        Random r = new Random();
        String transNo;
        String strTime;
        strTime = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
        // A 3-character prefix, a 17-digit timestamp and a random value from 0 to 11. This gives
        // 21 characters for values 0 to 9 and 22 characters for 10 or 11.
        transNo = "ids" + strTime + r.nextInt(12);
        LogX.d("createTransNo", "createTransNo==>>>" + transNo);
        return transNo;
    }

    /**
     * 签名源串： transNo + sysCode + custNum + secretKey
     */
    private String sign(String transNo) {
        // custNum is read here separately from the read in createCommonRequstParams. A change
        // between the two reads would sign a different custNum than the one sent.
        String sourceStr = transNo + SYS_CODE + AiSoundboxApplication.getInstance().getUserBeanCustNum() + "YOUR_SECRET_KEY";
        String result = "";
        try {
            // If RSA encryption throws, the stack trace is printed and the initial result is
            // returned, and it still goes into the request.
            result = SNEncryptionUtil.encryptRSA(sourceStr, PRIVATE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogX.d("sign", "sign==>>" + result);
        return result;
    }

}
