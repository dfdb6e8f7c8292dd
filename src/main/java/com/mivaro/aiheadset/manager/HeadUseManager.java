/*
 * Loads the head-use course content from the bundled asset head_use_course.json once init is
 * called. The file is read and turned into a HeadUseBean on an io scheduler thread, and the field
 * is assigned on the main thread. getHeadUseBean gives null until that finishes, and it stays null
 * if reading or parsing fails.
 */
package com.mivaro.aiheadset.manager;

import android.content.Context;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.HeadUseBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class HeadUseManager {

    private static final String TIPS_FILE_NAME = "head_use_course.json";
    private Context context;
    private HeadUseBean headUseBean;

    public static HeadUseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static HeadUseManager INSTANCE = new HeadUseManager();
    }

    private HeadUseManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Starts the load and returns at once, so the bean is not ready when init returns.
        readFromAssets();
    }

    public HeadUseBean getHeadUseBean() {
        return headUseBean;
    }

    private void readFromAssets() {
        LogUtils.debug("Reading tips from assets.");
        Observable.just(TIPS_FILE_NAME)
                .map(new Function<String, HeadUseBean>() {
                    @Override
                    public HeadUseBean apply(String fileName) {
                        // Uses the context stored by init; this runs on the io thread, not the
                        // caller's.
                        String json = IOUtils.readAssets(context, fileName);
                        return readFromJson(json);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HeadUseBean>() {


                    @Override
                    public void onNext(HeadUseBean mVuiTipsBean) {
                        // Assigned on the main thread. A failed load keeps whatever bean an
                        // earlier init produced.
                        if (mVuiTipsBean != null) {
                            headUseBean = mVuiTipsBean;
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

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }

    private HeadUseBean readFromJson(String json) {
        // A missing asset gives null here instead of a parse attempt on null text.
        if (json == null) {
            return null;
        }

        return GsonUtils.toBean(json, HeadUseBean.class);
    }

    public void release() {

    }
}
