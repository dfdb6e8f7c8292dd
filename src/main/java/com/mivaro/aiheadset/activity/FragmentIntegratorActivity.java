/*
 * Hosts fragments in main_fragment_container at two levels. First-level fragments are added with
 * addFragment and swapped with switchFragment, which hide the old one and track the shown one as
 * currentFragment. Overlay fragments are pushed onto fragmentStack by integrateFragment with a
 * slide animation; segregateFragment removes them and shows the next stack entry, or
 * currentFragment once the stack is empty. Each visibility change reaches IIntegratedFragment
 * instances through setForeground, and subclasses hear about stack changes through the two
 * abstract hooks.
 */
package com.mivaro.aiheadset.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.IFragmentIntegrator;
import com.mivaro.aiheadset.fragment.IIntegratedFragment;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.Stack;

public abstract class FragmentIntegratorActivity extends BaseActivity
        implements IFragmentIntegrator {
    private Fragment currentFragment;
    /**
     * Holds overlay fragments only, top last; integrate and segregate never change
     * currentFragment.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Only shows the target, so it must already have been added, for example by addFragment.
     * Running pending transactions at once makes the hide and show finish before currentFragment
     * changes and the foreground callbacks fire.
     */
    void switchFragment(Fragment fragment) {
        LogUtils.debug("Switch to fragment " + fragment.getClass().getName());
        if (currentFragment == fragment) {
            return;
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            notifyForeground(currentFragment, false);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentFragment = fragment;
        notifyForeground(currentFragment, true);
    }

    void addFragment(Fragment fragment) {
        LogUtils.debug("Add fragment " + fragment.getClass().getName());
        if (currentFragment == fragment) {
            return;
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            notifyForeground(currentFragment, false);
        }
        transaction.add(R.id.main_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentFragment = fragment;
        notifyForeground(currentFragment, true);
    }

    @Override
    public void integrateFragment(final Fragment fragment) {
        LogUtils.debug("Integrate fragment " + fragment.getClass().getName());
        if (fragmentStack.size() == 0) {
            // With no overlays the new fragment covers the first-level fragment, otherwise the
            // stack top; with A on the stack, integrating B hides A and leaves A, B.
            addFragmentWithAnim(fragment, currentFragment);
        } else {
            addFragmentWithAnim(fragment, fragmentStack.peek());
        }
        fragmentStack.push(fragment);
        onFragmentIntegrated(fragment);
    }

    @Override
    public void segregateFragment(Fragment fragment) {
        LogUtils.debug("Segregate fragment " + fragment.getClass().getName());
        if (fragmentStack.size() == 0) {
            return;
        }

        // Fragment is top layer
        if (fragmentStack.peek() == fragment) {
            // Popping the top reveals the entry beneath it, or currentFragment when it was the
            // last overlay.
            fragmentStack.pop();
            if (fragmentStack.size() == 0) {
                removeFragmentWithAnim(fragment, currentFragment);
            } else {
                removeFragmentWithAnim(fragment, fragmentStack.peek());
            }
        } else {
            // Fragment is not top layer
            fragmentStack.remove(fragment);
            // A lower entry was hidden when something covered it, so it is removed without
            // animation or foreground callbacks.
            removeFragment(fragment);
        }
        onFragmentSegregated(fragment);
    }
    public Stack<Fragment> getFragmentStack() {
        return fragmentStack;
    }

    public void popFragmentStack() {

        while (fragmentStack.size() > 0) {
            // Each pass removes the current top, so the loop ends with the stack empty and
            // currentFragment shown again.
            segregateFragment(fragmentStack.peek());
        }


    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Gives each integrated fragment this integrator as it attaches, before it is shown.
        if (fragment instanceof IIntegratedFragment) {
            ((IIntegratedFragment) fragment).setFragmentIntegrator(this);
        }
        super.onAttachFragment(fragment);
    }

    /**
     * 返回键处理：栈中有 Fragment 时由其处理或将其移除
     */
    boolean handleFragmentGoBack() {
        // Returns true whenever an overlay exists, whether it consumed the press or was removed;
        // false means only the first-level fragment remains for the caller.
        if (fragmentStack.size() > 0) {
            Fragment fragment = fragmentStack.peek();
            if (fragment instanceof IIntegratedFragment && ((IIntegratedFragment) fragment).onBackPressed()) {
                return true;
            }
            segregateFragment(fragment);
            return true;
        }
        return false;
    }

    private void removeFragment(Fragment fragment) {
        // Unlike addFragment and switchFragment, this commit() runs later rather than at once, and
        // throws if the activity state is already saved.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    private void removeFragmentWithAnim(Fragment fragment, Fragment forward) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.half_left_in, R.anim.full_right_out);
        transaction.remove(fragment);
        transaction.show(forward);
        transaction.commit();
        notifyForeground(fragment, false);
        notifyForeground(forward, true);
    }

    private void addFragmentWithAnim(Fragment fragment, Fragment backward) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.full_right_in, R.anim.half_left_out);
        transaction.hide(backward);
        transaction.add(R.id.main_fragment_container, fragment);
        transaction.commit();
        notifyForeground(backward, false);
        notifyForeground(fragment, true);

    }

    /**
     * Fragments that do not implement IIntegratedFragment, and null, are skipped.
     */
    private void notifyForeground(Fragment fragment, boolean foreground) {
        if (fragment instanceof IIntegratedFragment) {
            ((IIntegratedFragment) fragment).setForeground(foreground);
        }
    }

    boolean firstLevelFragment() {
        return fragmentStack.size() == 0;
    }

    abstract void onFragmentIntegrated(Fragment fragment);

    abstract void onFragmentSegregated(Fragment fragment);

}
