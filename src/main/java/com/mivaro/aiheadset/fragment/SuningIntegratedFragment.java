/*
 * Works out whether a fragment is truly visible by combining its shown state, a foreground flag
 * passed down from its parent, and the user-visible hint. It calls onVisibilityChanged only when
 * that combined value flips. Lifecycle callbacks and setters all recompute it through
 * checkVisibility. Navigation goes through a weakly held integrator, which is also handed to child
 * integrated fragments along with the foreground flag. Once a status-bar text style is requested,
 * showing saves the window's system UI flags and applies the style, and hiding restores them.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.login.commonlib.base.SuningBaseFragment;

import java.lang.ref.WeakReference;

public class SuningIntegratedFragment extends SuningBaseFragment implements IIntegratedFragment {
    /**
     * Held weakly so this fragment does not keep the integrator alive; the getter yields null when
     * never set or already collected.
     */
    private WeakReference<IFragmentIntegrator> mFragmentIntegrator;
    private boolean mForeground = false;
    private boolean mUseLightStatusBarSetted = false;
    private boolean mUseLightStatusBar = false;
    private boolean mVisible = false;
    /**
     * System UI flags captured just before this fragment recolors the status bar, written back
     * when it becomes invisible.
     */
    private int oldSystemUiVisibility;
    /**
     * Starts from the hint at construction and is kept in step by setUserVisibleHint.
     */
    private boolean mVisibleToUser = getUserVisibleHint();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkVisibility();
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkVisibility();
    }

    @Override
    public void setFragmentIntegrator(IFragmentIntegrator integrator) {
        mFragmentIntegrator = new WeakReference<>(integrator);
    }

    @Nullable
    public IFragmentIntegrator getFragmentIntegrator() {
        return mFragmentIntegrator == null ? null : mFragmentIntegrator.get();
    }

    public void jumpToFragment(Fragment fragment) {
        IFragmentIntegrator integrator = getFragmentIntegrator();
        if (integrator != null) {
            integrator.integrateFragment(fragment);
        }
    }

    public void finish() {
        IFragmentIntegrator integrator = getFragmentIntegrator();
        if (integrator != null) {
            integrator.segregateFragment(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        finish();
        // Back is always reported as handled, even when no integrator exists and finish does
        // nothing.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Children already present receive the foreground state that may have been stored before
        // attachment.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof IIntegratedFragment) {
                ((IIntegratedFragment) fragment).setForeground(mForeground);
            }
        }
        checkVisibility();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        checkVisibility();
    }

    @Override
    public void setForeground(boolean foreground) {
        mForeground = foreground;
        Context context = getContext();
        // Before attachment only the flag is stored; onAttach later propagates it to children and
        // rechecks visibility.
        if (context == null) {
            return;
        }

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof IIntegratedFragment) {
                ((IIntegratedFragment) fragment).setForeground(foreground);
            }
        }
        checkVisibility();
    }

    private void checkVisibility() {
        // All three must hold, e.g. shown and in the foreground but with a false hint gives false.
        boolean visible = isVisible() && mForeground && mVisibleToUser;
        // Only transitions fire callbacks, so repeated lifecycle calls with an unchanged state do
        // nothing; the status-bar handling runs before the overridable hook.
        if (mVisible != visible) {
            mVisible = visible;
            onVisibilityChangedInner(mVisible);
            onVisibilityChanged(mVisible);
        }
    }

    /**
     * Empty hook for subclasses, called with the new combined visibility after each change.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof IIntegratedFragment) {
            IIntegratedFragment integratedFragment = (IIntegratedFragment) fragment;
            // Children share this fragment's integrator, so their jumpToFragment and finish reach
            // the same host.
            integratedFragment.setFragmentIntegrator(getFragmentIntegrator());
            integratedFragment.setForeground(mForeground);
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        checkVisibility();
    }

    public boolean getVisibility() {
        return mVisible;
    }

    private void onVisibilityChangedInner(boolean visible) {
        // The status bar is left untouched until setUseLightStatusBar has been called at least
        // once.
        if (!mUseLightStatusBarSetted) {
            return;
        }

        if (visible) {
            LogUtils.debug(getClass().getSimpleName() + " is visible");
            if (getActivity() != null) {
                // Saved on every show, so each hide restores the flags that were present just
                // before that show.
                oldSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                WindowUtils.changeStatusBarTextColor(getActivity().getWindow(), mUseLightStatusBar);
            }
        } else {
            LogUtils.debug(getClass().getSimpleName() + " is invisible");
            if (getActivity() != null) {
                WindowUtils.setSystemUiVisibility(getActivity().getWindow(), oldSystemUiVisibility);
            }
        }
    }

    public void setUseLightStatusBar(boolean useLightStatusBar) {
        boolean firstSet = !mUseLightStatusBarSetted;
        mUseLightStatusBar = useLightStatusBar;
        mUseLightStatusBarSetted = true;
        // If already visible, the color is applied now; hiding later restores the flags saved
        // before this fragment first recolored the status bar.
        if (getActivity() != null && mVisible) {
            if (firstSet) {
                oldSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            }
            WindowUtils.changeStatusBarTextColor(getActivity().getWindow(), mUseLightStatusBar);
        }
    }
}
