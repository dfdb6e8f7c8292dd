/*
 * Serves as the invocation handler behind the proxied hierarchy-change listeners that ViewHooks
 * installs. Each call is forwarded unchanged to the original listener, and when a child is added
 * to a parent that is not a RecyclerView, a RehookTask is started so that hookViewTree runs over
 * the new child. The task does nothing in the background: it keeps the views and performs the
 * hook, and times it, in onPostExecute.
 */
package com.mivaro.mmds.hook;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mmds.ViewHooks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 对添加的view进行hook
 */
public class HierarchyChangeHandler implements InvocationHandler {
    /**
     * The original listener; when null, calls return null after any rehook has been scheduled.
     */
    private Object target;

    public HierarchyChangeHandler(Object target) {
        this.target = target;
    }

    /**
     * Every Exception from hookViewTree is swallowed, runtime ones included, so an error while
     * hooking a subtree does not reach the task.
     */
    private void rehookView(View view) {
        if (view != null) {
            try {
                ViewHooks.hookViewTree(view);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Follows the OnHierarchyChangeListener argument order: args[0] is the parent and args[1]
        // is the added child.
        String methodName = method.getName();
        //当前方法为删除View 则直接交由原监听者处理
        if ("onChildViewRemoved".equals(methodName)) {
        } else if ("onChildViewAdded".equals(methodName)) {//当前方法为 添加子View
            View addView = (View) args[0];
            if (!RecyclerView.class.isInstance(addView)) {
                View child = (View) args[1];
                new RehookTask().execute(child);
            }
        }
        if (target != null) {
            // Forwarding through Method.invoke means an exception from the original listener
            // arrives wrapped in InvocationTargetException, which this method rethrows.
            return method.invoke(target, args);
        }
        return null;
    }

    public class RehookTask extends AsyncTask<View, String, String> {

        /**
         * 计算时间
         *
         * @return
         */
        protected String measureRehook(View... params) {
            // Only the first view is hooked; the result is the elapsed wall-clock milliseconds as
            // a string, so a start of 1000 and an end of 1012 give "12".
            View child = (View) params[0];
            long startTime = System.currentTimeMillis();
            rehookView(child);
            long measureTime = System.currentTimeMillis() - startTime;
            return String.valueOf(measureTime);
        }

        /**
         * 交由父类处理结果
         *
         * @param measureTime
         */
        protected void reportResult(String measureTime) {
            super.onPostExecute(measureTime);
        }

        private View[] pendingViews;

        /**
         * Only stores the arguments; reading them in onPostExecute keeps the hook itself on the
         * main thread.
         */
        @Override
        protected String doInBackground(View... params) {
            pendingViews = params;
            return null;
        }

        @Override
        protected void onPostExecute(String measureTime) {
            reportResult(measureRehook(pendingViews));
        }
    }
}
