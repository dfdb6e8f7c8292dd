/*
 * Loads the common-problem content from the bundled asset common_problem.json when init is called.
 * The JSON is read and parsed on an io scheduler thread, and the result is published on the main
 * thread. init stores the application context that the background read uses, then starts the read.
 * getCommonProblemBean returns null until a parse succeeds, and it stays null if the asset is
 * missing or cannot be parsed.
 */
package com.mivaro.aiheadset.manager;

import android.content.Context;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CommonProblemManager {

    private static final String TIPS_FILE_NAME = "common_problem.json";
    private Context context;
    private CommonProblemBean commonProblemBean;

    public static CommonProblemManager getInstance() {
        return CommonProblemManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static CommonProblemManager INSTANCE = new CommonProblemManager();
    }

    private CommonProblemManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The read is asynchronous and returns before the bean is set, so calling
        // getCommonProblemBean right after init can still give null.
        readFromAssets();
    }

    public CommonProblemBean getCommonProblemBean() {
        return commonProblemBean;
    }

    private void readFromAssets() {
        LogUtils.debug("Reading tips from assets.");
        Observable.just(TIPS_FILE_NAME)
                .map(new Function<String, CommonProblemBean>() {
                    @Override
                    public CommonProblemBean apply(String fileName) {
                        // Runs on the io thread and relies on the context that init saved just
                        // before.
                        String json = IOUtils.readAssets(context, fileName);
                        return readFromJson(json);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonProblemBean>() {


                    @Override
                    public void onNext(CommonProblemBean mVuiTipsBean) {
                        // Runs on the main thread. A failed read does not clear a bean set by an
                        // earlier init.
                        if (mVuiTipsBean != null) {
                            commonProblemBean = mVuiTipsBean;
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

    private CommonProblemBean readFromJson(String json) {
        // A null from readAssets is passed on as null instead of being handed to the JSON parser.
        if (json == null) {
            return null;
        }

        return GsonUtils.toBean(json, CommonProblemBean.class);
    }

    public void release() {

    }
}
