/*
 * Contract for a host that adds fragments into, or removes them from, its display.
 */
package com.mivaro.aiheadset.fragment;

import android.support.v4.app.Fragment;

public interface IFragmentIntegrator {
    void segregateFragment(Fragment fragment);
    
    void integrateFragment(Fragment fragment);
}
