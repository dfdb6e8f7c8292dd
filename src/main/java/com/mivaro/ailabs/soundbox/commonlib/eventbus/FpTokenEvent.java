/*
 * Event reporting an fptoken callback result as a single boolean state, which is false until
 * setFpTokenState is called.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * @desc: eventbus fptoken回调
 *
 */

public class FpTokenEvent {

    private boolean fpTokenState;
    public boolean isFpTokenState() {
        return fpTokenState;
    }

    public void setFpTokenState(boolean fpTokenState) {
        this.fpTokenState = fpTokenState;
    }

}
