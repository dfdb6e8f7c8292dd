/*
 * Tracks whether a fragment is really visible and links it to a weakly held integrator that adds
 * and removes fragments. checkVisibility combines the framework's isVisible, a foreground flag
 * pushed down by the parent and the user-visible hint, and the lifecycle callbacks and setters
 * that can change one of these call it again. The integrator and foreground flag are copied into
 * child fragments of the same interface, so a tree of fragments follows its root. A status bar
 * text colour requested by a subclass is applied on becoming visible, and the earlier system UI
 * flags are restored on becoming invisible.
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

import java.lang.ref.WeakReference;
import java.util.List;

public class SimpleIntegratedFragment extends Fragment
        implements IIntegratedFragment {

    /**
     * Held weakly so this fragment does not keep its integrator alive; getFragmentIntegrator
     * returns null once it has been collected, and callers must cope with that.
     */
    private WeakReference<IFragmentIntegrator> mFragmentIntegrator;

    private boolean mForeground = false;
    /**
     * The first flag records whether setUseLightStatusBar was ever called; until then, visibility
     * changes leave the status bar alone.
     */
    private boolean mUseLightStatusBarSetted = false, mUseLightStatusBar = false;

    private boolean mVisible = false;
    private boolean mVisibleToUser = getUserVisibleHint();

    @CallSuper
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
    public void setFragmentIntegrator(IFragmentIntegrator fragmentIntegrator) {
        mFragmentIntegrator = new WeakReference<>(fragmentIntegrator);
    }

    @Nullable
    public IFragmentIntegrator getFragmentIntegrator() {
        return mFragmentIntegrator.get();
    }

    /**
     * Both navigation helpers do nothing when the integrator is gone.
     */
    public void jumpToFragment(Fragment fragment) {
        IFragmentIntegrator fragmentIntegrator = getFragmentIntegrator();
        if (fragmentIntegrator != null) {
            fragmentIntegrator.integrateFragment(fragment);
        }
    }

    public void finish() {
        IFragmentIntegrator fragmentIntegrator = getFragmentIntegrator();
        if (fragmentIntegrator != null) {
            fragmentIntegrator.segregateFragment(this);
        }
    }

    /**
     * Always consumes the back press by asking the integrator to remove this fragment.
     */
    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Children restored by the child manager get the foreground flag that was stored before
        // attachment, since setForeground returns early while there is no context.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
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

        // Without a context the child manager is not usable yet, so the flag is only kept here and
        // is pushed to the children in onAttach.
        if (getContext() == null) return;

        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof IIntegratedFragment) {
                ((IIntegratedFragment) fragment).setForeground(foreground);
            }
        }

        checkVisibility();
    }

    private void checkVisibility() {
        // All three must hold: a foreground fragment whose view is shown but whose user-visible
        // hint is false stays invisible.
        boolean visible = isVisible() && mForeground && mVisibleToUser;

        // Callbacks fire only on a real change, and the status bar handling runs before the
        // subclass hook.
        if (mVisible != visible) {
            mVisible = visible;
            onVisibilityChangedInner(mVisible);
            onVisibilityChanged(mVisible);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Each attached child inherits this fragment's integrator and current foreground flag, so
        // it can navigate and compute visibility like its parent.
        if (childFragment instanceof IIntegratedFragment) {
            IIntegratedFragment integratedFragment = (IIntegratedFragment) childFragment;
            integratedFragment.setFragmentIntegrator(getFragmentIntegrator());
            integratedFragment.setForeground(mForeground);
        }

        super.onAttachFragment(childFragment);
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

    public void onVisibilityChanged(boolean isVisible) {

    }

    /**
     * System UI flags captured from the decor view before this fragment changed the status bar
     * text colour, written back when it becomes invisible.
     */
    private int oldSystemUiVisibility;

    private void onVisibilityChangedInner(boolean isVisible) {
        if (!mUseLightStatusBarSetted) {
            return;
        }

        if (isVisible) {
            LogUtils.debug(getClass().getSimpleName() + " is visible");
            if (getActivity() != null) {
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
        // firstSet is true only on the first call; later calls while visible keep the saved flags,
        // so a restore still returns to the state before this fragment's first change.
        boolean firstSet = !mUseLightStatusBarSetted;
        mUseLightStatusBar = useLightStatusBar;
        mUseLightStatusBarSetted = true;

        // When the fragment is not yet visible, only the preference is stored;
        // onVisibilityChangedInner applies it once the fragment becomes visible.
        if (getActivity() != null && mVisible) {
            if (firstSet) {
                oldSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            }
            WindowUtils.changeStatusBarTextColor(getActivity().getWindow(), mUseLightStatusBar);
        }
    }
}
