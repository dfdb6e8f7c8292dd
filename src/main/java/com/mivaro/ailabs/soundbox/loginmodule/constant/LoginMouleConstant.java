/*
 * Groups the login module's fixed credentials: client id and secret for the test and production
 * environments, RSA public keys for registration and login, and RSA private keys for the
 * identity-verification call.
 */
package com.mivaro.ailabs.soundbox.loginmodule.constant;

public class LoginMouleConstant {

    //线下测试环境ID
    public static final String CLIENT_ID_TEST = "YOUR_CLIENT_ID_TEST";
    //线下测试环境密钥
    public static final String CLIENT_SECRET_TEST = "YOUR_CLIENT_SECRET_TEST";

    //线上生产环境ID
    public static final String CLIENT_ID_PRD = "YOUR_CLIENT_ID_PRD";
    //线上生产环境密钥
    public static final String CLIENT_SECRET_PRD = "YOUR_CLIENT_SECRET_PRD";


    /**
     * 用户注册处理公钥，RSA加密
     */
    public static final String REGISTER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZnlkciI+qxNATzQOOcU8rxtfJxlbjRKEhoz1WhuAFuCe6ZHEh85UjGiG0FN0oBCKoC4aprTlzNDEr/cU2bzTJELhs9xoU80Um364GY0zbMr1qnnSouyv0Wb/sgrB/cTDmw8HNiX77mCmX+R4Un/6Xj3BBpm52CHn3RXI9HeE/xwIDAQAB";

    /**
     * 登录处理公钥，RSA加密
     */
    public static final String LOGIN_PRD_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQComqoAyvbCqO1EGsADwfNTWFQIUbm8CLdeb9TgjGLcz95mAo204SqTYdSEUxFsOnPfROOTxhkhfjbRxBV4/xjS06Y+kkUdiMGFtABIxRQHQIh0LrVvEZQs4NrixxcPI+b1bpE0gO/GAFSNWm9ejhZGj7UnqiHphnSJAVQNz2lgowIDAQAB";
    /**
     * LoginTask uses this key for both the PRE and SIT environments; LOGIN_PRD_PUBLIC_KEY is used
     * only for PRD.
     */
    public static final String LOGIN_PRE_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg5GY06W8u7Xj5gxlz0VgDchu1NMHCG34RVuJmOVKRnkelMmfXviUxAsn0Nv+Vg7vI4BNGHoIuidxmfQ5CODk77/S1gslWlDLCHLoO1M7cSHwAo42oxdz4cjfnHEkPfCj8Dne2yGL6ZQKMGZaBUlEvv3yoUXjRU+L8hRlXIA9gTQIDAQAB";

    /**
     * 调用eBuyOauth身份验证接口使用RSA加密的密钥
     */
    public static final String EBUY_OAUTH_VERIFY_RSA_PRIVATE_KEY_PRD = "YOUR_RSA_PRIVATE_KEY_PRD";
    /**
     * Pairs with the PRD private key above and is selected by environment in the same way.
     */
    public static final String EBUY_OAUTH_VERIFY_RSA_PRIVATE_KEY_PRE = "YOUR_RSA_PRIVATE_KEY_PRE";


}
