/*
 * Process-wide key-value store for shared flags, held by a lazily created singleton. Values live
 * in a ConcurrentHashMap, so threads can read and write without extra locking. A null key or value
 * passed to put throws NullPointerException.
 */
package com.mivaro.aiheadset.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类用于管理存储程序运行所需一些全局变量fields
 */
public class GlobalFieldsManager {
    private Map<String, Object> globalFields;//用于存储全局变量

    /*定义变量集合常量*/
    //程序初始化任务是否已成功
    public static final String FIELDS_IS_GLOBAL_INIT_SUCCESS = "isGlobalInitSuccess";
    //程序登录是否已成功
    public static final String FIELDS_IS_LOGIN_SUCCESS = "isLoginSuccess";


    private GlobalFieldsManager(){
        globalFields = new ConcurrentHashMap<>();
    }

    /**
     * 获取单例
     * */
    public static GlobalFieldsManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加或更新全局数据
     * */
    public void put(String key, Object object){
        globalFields.put(key, object);
    }

    /**
     * 获取全局变量
     * */
    @SuppressWarnings("unchecked")
    public <T> T get(String key){
        // A missing key gives null. The cast is unchecked, so a value of the wrong type fails at
        // the caller's assignment, and getBoolean on a non-Boolean value throws
        // ClassCastException.
        if(globalFields.containsKey(key)){
            Object object = globalFields.get(key);
             if(object != null){
                 return (T)object;
             }
        }
        return null;
    }

    /**
     * 获取全局Boolean变量
     * */
    public boolean getBoolean(String key){
        return getBoolean(key, false);
    }

    /**
     * 获取全局Boolean变量
     * */
    public boolean getBoolean(String key, boolean defaultValue){
        Boolean result = get(key);
        if(result != null){
            return result;
        }
        return defaultValue;
    }

    /**静态内部类实现单例*/
    private static class InstanceHolder{
        /**
         * Created when InstanceHolder is first used, and class loading makes that creation
         * thread-safe.
         */
        private static GlobalFieldsManager INSTANCE = new GlobalFieldsManager();
    }
}
