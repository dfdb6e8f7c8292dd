package com.mivaro.aiheadset.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

/**
 * Holds one state of S and tells its listener about each change, with optional extras, on the main
 * thread (the listeners update screens; a change made on a worker thread reaches them there).
 */
public class StateMachine<S> {

    public interface StateChangedListener<S> {
        void onStateChanged(S oldState, S newState, Parcelable... extras);
    }

    private volatile S currentState;

    private StateChangedListener<S> listener;

    public StateMachine(S initialState) {
        currentState = initialState;
    }

    public void setStateChangedListener(StateChangedListener<S> listener) {
        this.listener = listener;
    }

    public S getCurruntState() {
        return currentState;
    }

    public boolean isState(S state) {
        return currentState == state;
    }

    /**
     * Moves to the state; the listener hears of it only if the state differs from the current
     * one. Returns whether the state changed.
     */
    public boolean changeStateTo(S state, Parcelable... extras) {
        return changeStateTo(state, false, extras);
    }

    /**
     * notifySame true tells the listener even when the state stays the same.
     */
    public boolean changeStateTo(S state, boolean notifySame, Parcelable... extras) {
        S oldState;
        synchronized (this) {
            oldState = currentState;
            currentState = state;
        }
        boolean changed = oldState != state;
        if (changed || notifySame) {
            StateChangedListener<S> l = listener;
            if (l != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    l.onStateChanged(oldState, state, extras);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> l.onStateChanged(oldState, state, extras));
                }
            }
        }
        return changed;
    }
}
