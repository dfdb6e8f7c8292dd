/*
 * Contract for fragments that take a host, foreground changes and back presses.
 */
package com.mivaro.aiheadset.fragment;

public interface IIntegratedFragment {
    void setFragmentIntegrator(IFragmentIntegrator integrator);
    
    void setForeground(boolean isForeground);
    
    boolean onBackPressed();
}
