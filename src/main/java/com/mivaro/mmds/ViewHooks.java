/*
 * Installs interception on a live view hierarchy by reflection. hookViewTree walks a view and its
 * descendants, replacing each click, touch and adapter item listener with a
 * java.lang.reflect.Proxy whose handler is built around the original, and gives RecyclerViews an
 * extra item touch listener. Every listener hook first checks Proxy.isProxyClass, so a second pass
 * over the same views does not wrap twice. Other ViewGroups get their hierarchy-change listener
 * wrapped in HierarchyChangeHandler, which feeds children added later back into hookViewTree.
 * copyWindowManagerViews swaps the platform's window view list for a WindowViewList holding the
 * same views, and isDeclaredException decides whether a throwable counts as declared by a method.
 */
package com.mivaro.mmds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mivaro.mmds.listener.ClickListenerWrapper;
import com.mivaro.mmds.listener.DefaultTouchListener;
import com.mivaro.mmds.listener.EmptyHierarchyChangeListener;
import com.mivaro.mmds.listener.ItemClickListenerWrapper;
import com.mivaro.mmds.listener.ItemLongClickListenerWrapper;
import com.mivaro.mmds.listener.RecyclerTouchListener;
import com.mivaro.mmds.listener.TouchListenerWrapper;
import com.mivaro.mmds.hook.HierarchyChangeHandler;
import com.mivaro.mmds.hook.reflect.ReflectUtils;
import com.mivaro.mmds.hook.WindowViewList;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * View 注入相关
 */

public class ViewHooks {

    /**
     * hook 当前Window view的ClickListener
     *
     * @param v view对象
     */
    public static View.OnClickListener hookViewClickListener(View v) {
        // Returns the listener that was replaced, or null when there was none, when it was already
        // a dynamic proxy, or when a reflective step failed; checked reflection exceptions are
        // swallowed, while runtime exceptions are not caught here.
        try {
            // getListenerInfo is a hidden View method, so it is looked up on View.class and made
            // accessible before being invoked on this view.
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(v);
            if (listenerInfo != null) {
                // The field is looked up on the runtime class of the info object, since that
                // holder type is not referenced by name here.
                Field listener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
                listener.setAccessible(true);
                View.OnClickListener originalListener = (View.OnClickListener) listener.get(listenerInfo);
                if (originalListener != null) {
                    // Any dynamic proxy is skipped, whether installed by this class or elsewhere,
                    // so repeated hookViewTree passes do not stack wrappers.
                    if (!Proxy.isProxyClass(originalListener.getClass())) {
                        // The proxy implements only OnClickListener and is defined in the current
                        // thread's context class loader; every call on it goes to the
                        // ClickListenerWrapper built around the original.
                        Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                                new Class[]{View.OnClickListener.class}, new ClickListenerWrapper(originalListener));
                        listener.set(listenerInfo, proxy);
                        return originalListener;
                    }
                }
            }
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        }
        return null;
    }

    /**
     * 针对AdapterView的ItemClickListener进行Hook
     *
     * @param adapterView
     * @return
     */
    public static AdapterView.OnItemClickListener hookItemClickListener(AdapterView adapterView) {
        // Same pattern as the click hook, but on AdapterView's declared mOnItemClickListener
        // field, so subclasses are reached through the superclass field; a null or already-proxied
        // listener is left as it is and null is returned.
        try {
            Field listener = AdapterView.class.getDeclaredField("mOnItemClickListener");
            listener.setAccessible(true);
            Object originalListener = listener.get(adapterView);
            if (originalListener != null && !Proxy.isProxyClass(originalListener.getClass())) {
                Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{AdapterView.OnItemClickListener.class}, new ItemClickListenerWrapper(originalListener));
                listener.set(adapterView, proxy);
                // The returned value is the unwrapped original, not the proxy now stored in the
                // field.
                return (AdapterView.OnItemClickListener) originalListener;
            }
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        return null;
    }

    /**
     * 将 WindowManagerGlobal 的 mViews 复制到 WindowViewList 中并替换原列表
     */
    public static void copyWindowManagerViews() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {
        // Reflective failures are declared rather than caught, so the caller must handle them;
        // getInstance is static, hence the null receiver.
        final Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
        final Method getInstance = windowManagerGlobalClass.getDeclaredMethod("getInstance");
        Object sInstance = getInstance.invoke(null);
        Field mViewsField = windowManagerGlobalClass.getDeclaredField("mViews");
        mViewsField.setAccessible(true);
        ArrayList mViews = (ArrayList) mViewsField.get(sInstance);
        // The replacement is filled from the current list before being stored, so windows already
        // registered stay in it; if mViews is null the field still receives an empty
        // WindowViewList.
        WindowViewList replacement = new WindowViewList();
        if (mViews != null) {
            replacement.addAll(mViews);
        }
        mViewsField.set(sInstance, replacement);
    }

    /**
     * 针对RecyclerView 的OnItemTouchListener进行Hook
     */
    public static void addRecyclerTouchListener(RecyclerView recyclerView) {
        // Adds at most one RecyclerTouchListener per RecyclerView: the private listener list is
        // scanned first and the method returns if one is already present, so calling it on every
        // tree walk does not add duplicates.
        try {
            Field mOnItemTouchListeners = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
            mOnItemTouchListeners.setAccessible(true);
            ArrayList<RecyclerView.OnItemTouchListener> mOnItemTouchListenerList = (ArrayList<RecyclerView.OnItemTouchListener>) mOnItemTouchListeners.get(recyclerView);
            for (RecyclerView.OnItemTouchListener listener : mOnItemTouchListenerList) {
                if (listener instanceof RecyclerTouchListener) {
                    return;
                }
            }
            // Appends through the public add method; the reflected list is only read.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(recyclerView));
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * 对添加的child view 进行hook
     *
     * @param viewGroup
     */
    private static void hookHierarchyChangeListener(ViewGroup viewGroup) {
        // A missing listener is replaced by an EmptyHierarchyChangeListener, and one that is
        // already a proxy is left as it is. Any other listener is
        // wrapped in a HierarchyChangeHandler, so children added later get hooked as well.
        try {
            Field listener = ReflectUtils.findField(ViewGroup.class, "mOnHierarchyChangeListener", true);
            Object originalListener = listener.get(viewGroup);
            // The EmptyHierarchyChangeListener is created with new and so is not a proxy class; on
            // a later pass it is therefore wrapped in a HierarchyChangeHandler like any other
            // listener.
            if (originalListener == null) {
                Object proxy = new EmptyHierarchyChangeListener();
                listener.set(viewGroup, proxy);
                return;
            }
            if (!Proxy.isProxyClass(originalListener.getClass())) {
                Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{ViewGroup.OnHierarchyChangeListener.class}, new HierarchyChangeHandler(originalListener));
                listener.set(viewGroup, proxy);
            }
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * 判断异常是否由接口声明
     */
    public static boolean isDeclaredException(Method method, Throwable originalException) {
        // Unchecked exceptions count as declared before anything else is checked, so even a null
        // method returns true for them.
        if (originalException instanceof RuntimeException) {
            return true;
        }
        // Otherwise a missing method or throwable cannot be matched and yields false.
        if (method == null || originalException == null) {
            return false;
        }
        Class<?>[] exceptions = method.getExceptionTypes();
        // Entered whenever getExceptionTypes returns an array, so a method that declares nothing
        // still reaches the socket rule, while the loop below then has nothing to match.
        if (exceptions != null || exceptions.length > 0) {
            final boolean socketMethod;
            try {
                String methodName = method.getName();
                // A SocketException from a method named accept or sendto, whose declaring class
                // name contains libcore, is accepted even if that method does not declare it; any
                // Throwable raised while checking this falls through to the declared-type loop.
                socketMethod = "accept".equals(methodName) || "sendto".equals(methodName);
                if ((originalException instanceof SocketException) && socketMethod) {
                    Class<?> clazz = method.getDeclaringClass();
                    if (clazz != null && clazz.getName().indexOf("libcore") >= 0) {
                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }
            for (Class<?> exception : exceptions) {
                // Matches by subtype: a method declaring IOException accepts a
                // FileNotFoundException, while the reverse pairing returns false.
                if (exception.isInstance(originalException) || exception.isAssignableFrom(originalException.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * hook View touch listener
     *
     * @param view
     * @return
     */
    public static View.OnTouchListener hookViewTouchListener(View view) {
        // Unlike the click hook, a view without a touch listener is given a DefaultTouchListener,
        // which is then wrapped, so every visited view ends up with a proxied touch listener and
        // that default is what gets returned.
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            if (listenerInfo != null) {
                Field listener = listenerInfo.getClass().getDeclaredField("mOnTouchListener");
                listener.setAccessible(true);
                View.OnTouchListener originalListener = (View.OnTouchListener) listener.get(listenerInfo);
                if (originalListener == null) {
                    originalListener = new DefaultTouchListener();
                }
                // Skipped only when the existing listener is already a proxy, in which case null
                // is returned.
                if (!Proxy.isProxyClass(originalListener.getClass())) {
                    Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                            new Class[]{View.OnTouchListener.class}, new TouchListenerWrapper(originalListener));
                    listener.set(listenerInfo, proxy);
                    return originalListener;
                }
            }
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (NoSuchFieldException ignored) {
        }
        return null;
    }

    /**
     * Hook adapterView item longClick listener
     *
     * @param adapterView
     * @return
     */
    public static AdapterView.OnItemLongClickListener hookItemLongClickListener(AdapterView adapterView) {
        // Mirrors hookItemClickListener for the long-click field; a view without a long-click
        // listener is not given one.
        try {
            Field listener = AdapterView.class.getDeclaredField("mOnItemLongClickListener");
            listener.setAccessible(true);
            Object originalListener = listener.get(adapterView);
            if (originalListener != null && !Proxy.isProxyClass(originalListener.getClass())) {
                Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{AdapterView.OnItemLongClickListener.class}, new ItemLongClickListenerWrapper(originalListener));
                listener.set(adapterView, proxy);
                return (AdapterView.OnItemLongClickListener) originalListener;
            }
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        return null;
    }

    /**
     * hook view 树
     *
     * @param view
     */
    public static void hookViewTree(View view) {
        // Every view gets touch and then click hooking before its type is examined; ViewGroups are
        // then recursed depth-first over the children present now, and later additions are reached
        // through the hierarchy-change hook.
        hookViewTouchListener(view);
        hookViewClickListener(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // AdapterView is checked before the generic case, so it gets item click and long-click
            // hooks in addition to the hierarchy hook.
            if (view instanceof AdapterView) {
                AdapterView adapterView = (AdapterView) view;
                hookItemClickListener(adapterView);
                hookItemLongClickListener(adapterView);
                hookHierarchyChangeListener((ViewGroup) adapterView);
            } else if (view instanceof RecyclerView) {
                // A RecyclerView gets the item touch listener and no hierarchy hook, so children
                // it adds later are not sent through HierarchyChangeHandler from this group.
                addRecyclerTouchListener((RecyclerView) view);
            } else {
                hookHierarchyChangeListener(viewGroup);
            }
            // The child count is read once, so children added during the loop are not visited by
            // it.
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                hookViewTree(viewGroup.getChildAt(i));
            }
        }
    }
}
