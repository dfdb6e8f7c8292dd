/*
 * Loads one VUITipsBean from the bundled asset vui_tips_course.json and hands it out through
 * getVuiTipsBean. init starts the read on an RxJava io thread, where the text is parsed with
 * GsonUtils.toBean, and the bean is stored on the main thread. Unlike the scene tips, there is no
 * cache file and no network refresh.
 */
package com.mivaro.aiheadset.manager;

import android.content.Context;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.VUITipsBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class VUITipsManager {

    private static class InstanceHolder{
        private static VUITipsManager INSTANCE = new VUITipsManager();
    }

    public static VUITipsManager getInstance(){
        return VUITipsManager.InstanceHolder.INSTANCE;
    }

    private VUITipsManager() {}

    private Context context;

    private VUITipsBean vuiTipsBean;

    private static final String TIPS_FILE_NAME = "vui_tips_course.json";

    /**
     * Only the application context is kept, so holding it in this singleton does not pin an
     * Activity.
     */
    public void init(Context context){
        this.context = context.getApplicationContext();
        readFromAssets();
    }

    /**
     * Returns null until the asset load has finished, and stays null if it failed, so callers must
     * check it.
     */
    public VUITipsBean getVuiTipsBean() {
        return vuiTipsBean;
    }

    private void readFromAssets() {
        LogUtils.debug("Reading tips from assets.");
        Observable<String> fileNames = Observable.just(TIPS_FILE_NAME);
        fileNames.map(new Function<String, VUITipsBean>() {
            @Override
            public VUITipsBean apply(String name) {
                // Runs on the io thread, because reading and parsing the asset is file work.
                String data = IOUtils.readAssets(context, name);
                return readFromJson(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VUITipsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VUITipsBean bean) {
                        if(bean != null) {
                            // Stored on the main thread; a failed read leaves any earlier bean in
                            // place.
                            vuiTipsBean = bean;
                        } else {
                            LogUtils.warn("Read tips from assets failed. VUITipsBean is null");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.warn("Read tips from assets failed.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug("Read tips from assets complete.");
                    }
                });
    }

    private VUITipsBean readFromJson(String data) {
        // A failed asset read returns null here, before parsing.
        if(data == null) {
            return null;
        }
        return GsonUtils.toBean(data, VUITipsBean.class);
    }

    public void release(){

    }

}
