/*
 * Extends the headset application's global setup with account-login setup. globalInit runs the
 * parent's initialisation first, then registers an OkHttp-based processor with HttpHelper, and
 * then initialises the LoginConfigManage singleton with environment, app, client and key values
 * from LoginEnvInitUtil and the version name read through this context.
 */
package com.mivaro.ailabs.soundbox;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.base.login.LoginEnvInitUtil;
import com.mivaro.base.login.OkHttpProcessor;
import com.mivaro.base.login.httpwrapper.http.HttpHelper;
import com.mivaro.base.login.manage.LoginConfigManage;

public class MyApplication extends HeadsetApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void globalInit() {
		LogUtils.debug("Global init");
		// The parent's init runs before any login setup, so the base application is ready before
		// the login SDK is configured.
		super.globalInit();
		//苏宁账号登陆 OkHttp进程访问
		HttpHelper.init(new OkHttpProcessor());
		//初始化苏宁账号登陆SDK LoginConfigManage
		//传入LoginEnvInitUtil环境类中自动配置登陆各环境参数，详见LoginEnvInitUtil类
		LoginConfigManage.getInstance().init(AiSoundboxApplication.getInstance(),
				LoginEnvInitUtil.getEnv(),
				LoginEnvInitUtil.getAppCode(),
				LoginEnvInitUtil.getAppKey(),
				LoginEnvInitUtil.getLoginChannel(),
				LoginEnvInitUtil.getLoginTheme(),
				LoginEnvInitUtil.getVersionName(this),
				LoginEnvInitUtil.getClientId(),
				LoginEnvInitUtil.getClientSecret(),
				LoginEnvInitUtil.getEbuyPubKey(),
				LoginEnvInitUtil.getEncryptPwdPubKey());
	}
}
