/*
 * Runs every play-history database operation for audio, music and radio on one background
 * HandlerThread. Each public method only posts a Message. ThreadHandler then picks the table's
 * IDBAction from the bean's runtime class, or from the listener's type argument for loads, and
 * calls it. Messages run one at a time in posting order, and listener callbacks fire on that
 * background thread, not on the caller's.
 */
package com.mivaro.aiheadset.playhistory.factory;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;
import com.mivaro.aiheadset.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * 音乐/收音机播放记录管理类
 */
public class HistoryManager {
    private static final int MESSAGE_INSERT = 1;
    private static final int MESSAGE_DELETE = 2;
    private static final int MESSAGE_QUERY = 3;
    private static volatile HistoryManager instance;
    private ThreadHandler threadHandler;
    /**
     * Started in the constructor and kept for the life of the singleton; release ends it.
     */
    private HandlerThread handlerThread = new HandlerThread("com.mivaro.thread.HistoryManager");

    private HistoryManager() {
        handlerThread.start();
        threadHandler = new ThreadHandler(this, handlerThread.getLooper());
    }

    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * The bean's exact class picks the table; getImpl logs any other class, and the message is
     * dropped.
     */
    public  <T>void insert(T object) {
        Message message = Message.obtain(threadHandler, MESSAGE_INSERT, object);
        message.sendToTarget();
    }

    public  <T>void delete(T object) {
        Message message = Message.obtain(threadHandler, MESSAGE_DELETE, object);
        message.sendToTarget();
    }

    /**
     * The list must be non-empty and hold one bean type, because only the first element's class
     * picks the table.
     */
    public  <T>void delete(List<T> objects) {
        Message message = Message.obtain(threadHandler, MESSAGE_DELETE, objects);
        message.sendToTarget();
    }


    /**
     * The listener's own class must declare LoadHistoryListener with a concrete type, as in new
     * LoadHistoryListener<MusicHistoryBean>(){…}. That type argument is read by reflection to pick
     * the table.
     */
    public <T> void loadHistory(LoadHistoryListener<T> listener) {
        Message message = Message.obtain(threadHandler, MESSAGE_QUERY, listener);
        message.sendToTarget();
    }

    public <T> void loadHistoryById(long id, LoadHistoryListener<T> listener) {
        // The id travels in arg1 as an int, and 0 there means a full load. An id of 0 therefore
        // runs query instead of queryById, and a larger value is truncated, e.g. 4294967297
        // becomes 1.
        Message message = Message.obtain(threadHandler, MESSAGE_QUERY, (int) id, 0, listener);
        message.sendToTarget();
    }

    /**
     * Matches by simple class name and returns null for any other class, so the handler skips that
     * message.
     */
    private IDBAction getImpl(Class clazz) {
        String name = clazz.getSimpleName();
        if (AudioHistoryBean.class.getSimpleName().equals(name)) {
            return AudioHistoryFactory.getInstance();
        } else if (MusicHistoryBean.class.getSimpleName().equals(name)) {
            return MusicHistoryFactory.getInstance();
        } else if (RadioHistoryBean.class.getSimpleName().equals(name)) {
            return RadioHistoryFactory.getInstance();
        } else {
            LogUtils.error("不支持的类型");
        }
        return null;
    }

    public void release() {
        // Queued operations are discarded first; the looper then stops once any message already
        // being handled ends.
        threadHandler.removeCallbacksAndMessages(null);
        //API 18以上，可以手动退出
        handlerThread.quitSafely();
    }

    public interface LoadHistoryListener<S> {
        void onLoadSuccess(List<S> list);

        void onLoadFailed();
    }

    private static class ThreadHandler extends Handler {
        /**
         * Weak, so the handler itself does not keep the manager alive; once it is gone, messages
         * are ignored.
         */
        private WeakReference<HistoryManager> mWeak;

        public ThreadHandler(HistoryManager manager, Looper looper) {
            super(looper);
            mWeak = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            HistoryManager manager = mWeak.get();
            if (manager != null) {
                switch (msg.what) {
                    case MESSAGE_INSERT:
                        IDBAction idbAction = manager.getImpl(msg.obj.getClass());
                        if (idbAction != null) {
                            idbAction.insert(msg.obj);
                        }

                        break;
                    case MESSAGE_DELETE:
                        if (msg.obj instanceof List) {
                            IDBAction action = manager.getImpl(((List)msg.obj).get(0).getClass());
                            if (action != null) {
                                action.deleteList((List<Object>)msg.obj);
                            }
                        } else {
                            IDBAction action = manager.getImpl(msg.obj.getClass());
                            if (action != null) {
                                action.delete(msg.obj);
                            }
                        }

                        break;
                    case MESSAGE_QUERY:
                        // Takes the first interface declared by the listener's class; a listener
                        // implemented any other way fails this cast.
                        ParameterizedType type = (ParameterizedType) msg.obj.getClass().getGenericInterfaces()[0];
                        Class clazz = (Class) type.getActualTypeArguments()[0];
                        IDBAction impl = manager.getImpl(clazz);
                        if (impl == null)
                            return;

                        // arg1 is 0 for loadHistory, because Message.obtain without an arg1 leaves
                        // it 0.
                        if (msg.arg1 != 0) {
                            impl.queryById(msg.arg1, (LoadHistoryListener<Object>) msg.obj);
                        } else {
                            impl.query((LoadHistoryListener<Object>) msg.obj);
                        }
                        break;

                }

            }
        }
    }

}
