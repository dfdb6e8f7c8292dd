package com.mivaro.aiheadset.fragment;

/**
 * Base of the broadcast list pages opened from the radio tab.
 */
public abstract class BroadcastBaseLazyFragment extends SimpleIntegratedFragment {
}
