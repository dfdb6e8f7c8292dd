/*
 * Defines the action strings for system broadcasts about login, logout, device rename success and
 * device unbind success, plus the extra keys that those broadcasts carry. A sender and a receiver
 * must use the same constant for a broadcast to match.
 */
package com.mivaro.ailabs.soundbox.commonlib.constants;

/**
 * Action常量
 *
 */
public class ActionConstant {

    /**
     * 系统广播： 登录苏宁行为
     */
    public static final String LOGIN_SUNING_SUCCESS_ACTION = "com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS";

    /**
     * 系统广播： 登出苏宁行为
     */
    public static final String LOGOUT_SUNING_ACTION = "com.mivaro.ailabs.soundbox.logout";

    /**
     * 系统广播: 修改设备命名成功
     */
    public static final String SET_DEVICE_NAME_SUCCESS_ACTION = "com.mivaro.ailabs.soundbox.setname.success";

    /**
     * 系统广播: 解绑百度设备成功
     */
    public static final String UNBIND_DUER_DEVICE_SUCCESS_ACTION = "com.mivaro.ailabs.soundbox.unbind.baidu.success";

    /**
     * Fields in an interface are implicitly public static final, so these keys are constants read
     * as CustomExtra.EXTRA_... by senders and receivers alike.
     */
    public interface CustomExtra {

        /**
         * 参数：新名称
         */
        String EXTRA_DEVICE_NEW_NAME = "DEVICE_NEW_NAME";

        /**
         * 参数：设备 id
         */
        String EXTRA_UNBIND_DUER_DEVICE_ID = "UNBIND_DUER_DEVICE_ID";

        /**
         * 参数：设备 clientId
         */
        String EXTRA_UNBIND_DUER_DEVICE_CLIENT_ID = "UNBIND_DUER_DEVICE_CLIENT_ID";

    }

}
