/*
 * Picks short tip strings to show for a named scene, using a JSON table that maps each scene to
 * tip types and each type to its tips. init loads that table once in the background, and prefers
 * the copy cached by updateTipsInfo over the bundled asset. updateTipsInfo can later replace the
 * table from a URL. Each load parses on an RxJava io thread and swaps the shared tipsInfo field on
 * the main thread only when parsing succeeds, so a failed load keeps the previous table. Loads are
 * asynchronous, so getTips returns an empty list until the first one finishes.
 */
package com.mivaro.aiheadset.manager;

import android.content.Context;

import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsManager {

    private static class InstanceHolder{
        /**
         * Holder idiom: the JVM creates the single instance the first time getInstance touches
         * this class.
         */
        private static TipsManager INSTANCE = new TipsManager();
    }

    public static TipsManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private TipsManager() {}

    /**
     * Application context set by init; the asset read and the cache write need it, so init must
     * run before updateTipsInfo.
     */
    private Context context;

    //分场景智能tips
    private TipsInfo tipsInfo;

    /**
     * The same name is used for the cached download in getCacheDir() and for the bundled asset.
     */
    private static final String TIPS_FILE_NAME = "tips.json";

    public void init(Context context){
        this.context = context.getApplicationContext();
        // The cache file exists only after a download has parsed, and when present it takes the
        // place of the asset.
        File file = new File(this.context.getCacheDir(), TIPS_FILE_NAME);
        if(file.exists()){
            readFromFile(file);
        }else{
            readFromAssets();
        }
    }

    /**
     * A null scene, an unknown scene, or tips not yet loaded all give an empty list. Otherwise up
     * to size entries are drawn at random from the tips of every type mapped to the scene.
     */
    public List<String> getTips(String scene,int size){
        // A fresh list is returned even when empty, so callers never get null.
        List<String> result = new LinkedList<>();
        if(scene == null){
            return result;
        }
        Random random = new Random();
        if(tipsInfo != null ){
            //通过场景获取指定的type
            List<String> strings = tipsInfo.getTypes(scene);
            // Pools the tips of all the scene's types; addAll copies them, so the removals below
            // never touch the stored table.
            List<String> temp = new ArrayList<>();
            if (strings != null) {
                for(String str : strings){
                    //通过type获取当前类型支持的所有tips
                    List<String> list = tipsInfo.getTips(str);
                    if (list != null) {
                        temp.addAll(list);
                    }
                }
            }
            // Draws without replacement, because each pick is removed from temp. Example: types a
            // (3 tips) and b (2 tips) pool 5 tips; size 3 gives 3 distinct picks, and size 10
            // stops after 5. A tip listed under two types is pooled twice and can appear twice. A
            // size of 0 or less gives an empty list.
            for (int i = 0; i < size && temp.size() > 0; i++) {
                int index = random.nextInt(temp.size());
                result.add(temp.get(index));
                temp.remove(index);
            }
        }
        LogUtils.debug("Tips result: " + result);
        return result;
    }

    /**
     * Downloads the tips JSON on an io thread and parses it. Only a successful parse writes the
     * raw text to the cache file that the next init reads. The new table reaches tipsInfo on the
     * main thread, and a network or parse failure leaves the current table in place.
     */
    public void updateTipsInfo(String tipsUrl) {
        LogUtils.debug("Reading tips from network. " + tipsUrl);
        Observable<String> urls = Observable.just(tipsUrl);
        urls.map(new Function<String, TipsInfo>() {
            @Override
            public TipsInfo apply(String url) {
                String data = null;
                try {
                    data = HttpUtil.queryUrl(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure yields no table, so tipsInfo keeps its current value.
                    return null;
                }
                TipsInfo tipsInfo = readFromJson(data);
                // Saving only parsed data stops an unreadable download from replacing a good cache
                // file.
                if(tipsInfo != null) {
                   IOUtils.saveCache(context, data, TIPS_FILE_NAME);
                }
                return tipsInfo;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TipsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TipsInfo info) {
                        if(info != null) {
                            // The swap happens on the main thread, after readFromJson has built
                            // the whole table.
                            tipsInfo = info;
                        } else {
                            LogUtils.warn("Read tips from network failed. tipsInfo is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.warn("Read tips from network failed.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug("Read tips from network complete.");
                    }
                });
    }

    /**
     * Reads the cached copy from disk; same parse and swap path as updateTipsInfo, without writing
     * anything back.
     */
    private void readFromFile(File file) {
        LogUtils.debug("Reading tips from file. " + file.getAbsolutePath());
        Observable<File> files = Observable.just(file);
        files.map(new Function<File, TipsInfo>() {
            @Override
            public TipsInfo apply(File file) {
                String data = IOUtils.readFileData(file.getAbsolutePath());
                return readFromJson(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TipsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TipsInfo info) {
                        if(info != null) {
                            tipsInfo = info;
                        } else {
                            LogUtils.warn("Read tips from file failed. tipsInfo is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.warn("Read tips from file failed.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug("Read tips from file complete.");
                    }
                });
    }

    /**
     * Used when no cache file exists: reads tips.json from the app's bundled assets.
     */
    private void readFromAssets() {
        LogUtils.debug("Reading tips from assets.");
        Observable<String> fileNames = Observable.just(TIPS_FILE_NAME);
        fileNames.map(new Function<String, TipsInfo>() {
            @Override
            public TipsInfo apply(String name) {
                String data = IOUtils.readAssets(context, name);
                return readFromJson(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TipsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TipsInfo info) {
                        if(info != null) {
                            tipsInfo = info;
                        } else {
                            LogUtils.warn("Read tips from assets failed. tipsInfo is null");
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

    /**
     * Expects {"scenes":[{"scene":…,"types":[…]}],"types":[{"type":…,"tips":[…]}]}. Both top-level
     * arrays and every field shown are required. Any missing key or wrong shape throws, and the
     * whole parse then yields null rather than a partial table. A repeated scene or type name
     * keeps its last entry.
     */
    private TipsInfo readFromJson(String data) {
        if(data == null) {
            return null;
        }
        TipsInfo info = null;
        try{
            info = new TipsInfo();
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("scenes");
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                String key = object.getString("scene");
                if(key != null) {
                    JSONArray array = object.getJSONArray("types");
                    List<String> values = jsonArrayToList(array);
                    info.putTypes(key, values);
                }
            }

            // Reuses jsonArray for the second table; these type names are the ones the scenes'
            // "types" lists refer to.
            jsonArray = jsonObject.getJSONArray("types");
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                String key = object.getString("type");
                JSONArray array = object.getJSONArray("tips");
                List<String> values = jsonArrayToList(array);
                info.putTips(key, values);
            }
            return info;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each element goes through toString, so a number becomes text (5 becomes "5") and a nested
     * object becomes its JSON text.
     */
    private List<String> jsonArrayToList(JSONArray array) throws JSONException {
        List<String> result = new ArrayList<>();
        for(int i = 0; i < array.length(); i++){
            result.add(array.get(i).toString());
        }
        return result;
    }

    public void release(){

    }

    /**
     * The parsed table: typesMap maps a scene to its type names, and tipsMap maps a type name to
     * its tips. Unknown keys return null, which getTips checks.
     */
    private class TipsInfo{
        private Map<String, List<String>> tipsMap;
        private Map<String, List<String>> typesMap;

        public TipsInfo(){
            tipsMap = new HashMap<>();
            typesMap = new HashMap<>();
        }

        public List<String> getTypes(String key){
            return typesMap.get(key);
        }

        public List<String> getTips(String key){
            return tipsMap.get(key);
        }

        public void putTips(String key, List<String> values){
            tipsMap.put(key, values);
        }
        public void putTypes(String key, List<String> values){
            typesMap.put(key, values);
        }
    }
}
