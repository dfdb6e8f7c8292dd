/*
 * Persists one boolean user switch that gates service-push notifications, in a private preferences
 * file, behind a lazily created single instance.
 */
package com.mivaro.ailabs.soundbox.commonlib.mqttpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

/**
 * @description: 智能设备serviceMsg 推送开关
 *
 */
public class ServiceMsgSwitchUtil {
	
	private SharedPreferences mSharedPreferences;
	
	private ServiceMsgSwitchUtil(){
		mSharedPreferences = AiSoundboxApplication.getInstance().getSharedPreferences("serviceMsgSwitchState", Context.MODE_PRIVATE);
	}
	
	private static class LazyHolder {        
       /**
        * The holder class is initialised on the first getInstance call, so creation is lazy and
        * thread-safe by class-loading rules.
        */
       private static final ServiceMsgSwitchUtil INSTANCE = new ServiceMsgSwitchUtil();    
    }   
    
    public static final ServiceMsgSwitchUtil getInstance() {        
       return LazyHolder.INSTANCE;
    }
    
	public boolean isReceiveServiceMsg() {
		// Defaults to true, so notifications show until the user turns them off.
		return mSharedPreferences.getBoolean("receiveServiceMsg", true);
	}

	public void setReceiveServiceMsg(boolean isReceiveServiceMsg) {
		mSharedPreferences.edit().putBoolean("receiveServiceMsg", isReceiveServiceMsg).commit();
    }
}
