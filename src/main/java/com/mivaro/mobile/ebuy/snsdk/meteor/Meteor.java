package com.mivaro.mobile.ebuy.snsdk.meteor;

/**
 * Process-wide image loader entry; get() creates it on first use.
 */
public class Meteor {

    private static volatile Meteor sInstance;

    private Meteor() {
    }

    public static Meteor get() {
        if (sInstance == null) {
            synchronized (Meteor.class) {
                if (sInstance == null) {
                    sInstance = new Meteor();
                }
            }
        }
        return sInstance;
    }
}
