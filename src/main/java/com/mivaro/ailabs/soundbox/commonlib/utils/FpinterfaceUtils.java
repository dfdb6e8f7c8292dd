/*
 * Fetches a device fingerprint token from the DeviceFp SDK, stores it with the time it arrived in
 * the application object, and posts an FpTokenEvent with true or false on the event bus.
 * isHasDfpToken treats a stored token younger than four hours as valid; when none is stored or it
 * is older, it starts init again and returns false right away. Because that refresh runs through
 * callbacks, the call that triggers it gets "" from getDfpToken, and later calls see the new token
 * once getToken's callback has stored it.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.base.login.bean.DfpToken;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;
import com.mivaro.ailabs.soundbox.commonlib.config.Env;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.FpTokenEvent;
import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.fpinterface.FpTokenCallback;

import java.util.Calendar;

public class FpinterfaceUtils {
    private static final String TAG = "FpinterfaceUtils";
    /**
     * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14,400,000.
     */
    private static final long FOUR_HOUR = 4 * 60 * 60 * 1000;

    private static DeviceFp.ENV getEnv() {
        DeviceFp.ENV env = DeviceFp.ENV.PRD;
        if (Env.PRD.equals(DebugOrRelease.getEnv())) {
            env = DeviceFp.ENV.PRD;
        } else if (Env.PRE.equals(DebugOrRelease.getEnv())) {
            env = DeviceFp.ENV.PREN;
        } else if (Env.SIT.equals(DebugOrRelease.getEnv())) {
            env = DeviceFp.ENV.SIT;
        }
        LogX.d(TAG, "DeviceFp env is " + env);
        return env;
    }

    public static void init() {
        // The result is discarded; the call only logs the environment, and getEnv is called again
        // for the real argument below.
        getEnv();
        LogX.d(TAG, "init is beign");
        DeviceFp.init(AiSoundboxApplication.getInstance().getApplicationContext(), new FpInitCallback() {
            @Override
            public void onSuccess(DeviceFpInter deviceFpInter) {
                // A null handle ends the flow here with no event posted.
                if (deviceFpInter != null) {
                    LogX.d(TAG, "init is success");
                    getToken(deviceFpInter);
                }
            }

            @Override
            public void onFail(String s) {
                sendFpTokenState(false);
                // The SDK's failure message is shown to the user as a toast.
                ToastUtil.showToast(AiSoundboxApplication.getInstance().getApplicationContext(), s);
            }
        }, "FP_INIT_APP_CODE_PLACEHOLDER", getEnv(), null);
    }

    private static void getToken(DeviceFpInter deviceFpInter) {
        deviceFpInter.getToken(new FpTokenCallback() {
            @Override
            public void onSuccess(String token) {
                LogX.d(TAG, "token==>>" + token);
                DfpToken dfpToken = new DfpToken();
                dfpToken.setDftToken(token);
                // The timestamp is what isHasDfpToken later compares against FOUR_HOUR.
                dfpToken.setTime(Calendar.getInstance().getTimeInMillis());
                AiSoundboxApplication.getInstance().setmDfpToken(dfpToken);
                sendFpTokenState(true);

                LogX.d(TAG, "set token in applicatioin");
            }

            @Override
            public void onFail(String s) {
                sendFpTokenState(false);
                LogX.e(TAG, "s==>>" + s);
            }
        });
    }

    public static boolean isHasDfpToken() {
        boolean isNewToken = false;
        DfpToken dfpToken = AiSoundboxApplication.getInstance().getmDfpToken();
        if (dfpToken == null) {
            LogX.d(TAG, "dfpToken is null");
            // Each call that finds no token starts another init, since nothing records that one is
            // already running.
            init();
            return isNewToken;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long dividerTime = currentTime - dfpToken.getTime();
        LogX.d("isHasDfpToken", "currentTime==>" + currentTime);
        LogX.d("isHasDfpToken", "dfpToken.getTime()==>" + dfpToken.getTime());
        LogX.d("isHasDfpToken", "dividerTime==>" + dividerTime);
        LogX.d("isHasDfpToken", "FOUR_HOUR==>" + FOUR_HOUR);
        // Example: stored 3 hours ago gives 10,800,000 < 14,400,000, so true; at exactly 4 hours
        // the test fails and a refresh starts. A clock set back makes dividerTime negative, which
        // also counts as fresh.
        if (dividerTime < FOUR_HOUR) {
            isNewToken = true;

            LogX.d(TAG, "is small four hour ");
            return isNewToken;
        }

        LogX.d(TAG, "is big four hour ");
        init();
        return isNewToken;
    }

    public static String getDfpToken() {
        String token = "";
        // A true result means a token is stored, so the application's token is not null here.
        if (FpinterfaceUtils.isHasDfpToken()) {
            token = AiSoundboxApplication.getInstance().getmDfpToken().getDftToken();
        }
        LogX.d(TAG, "getDfpToken is " + token);
        return token;
    }

    private static void sendFpTokenState(boolean fpTokenState) {
        FpTokenEvent event = new FpTokenEvent();
        event.setFpTokenState(fpTokenState);
        EventBusUtils.post(event);
    }


}
