/*
 * Names of the Intent extras that HiPermission puts when it launches PermissionActivity. The
 * sender and the receiving code must use these same key strings.
 */
package com.mivaro.aiheadset.hipermission;

/**
 * 权限选择页面 静态变量
 *
 */
public interface ConstantValue {
    String DATA_TITLE = "data_title";
    String DATA_MSG = "data_msg";
    String DATA_FILTER_COLOR = "data_color_filter";
    String DATA_STYLE_ID = "data_style_id";
    String DATA_ANIM_STYLE = "data_anim_style";
    String DATA_PERMISSIONS = "data_permissions";
    String DATA_CALLBACK = "data_callback";
    //权限类型，单个权限申请还是多个权限申请
    String DATA_PERMISSION_TYPE = "data_permission_type";
    // requestcode
    String REQUEST_CODE = "request_code";
}
