package com.tencent.qqmusic.third.api.contract;

/**
 * Reflect android R
 */
public final class R {

    /** Declare the type correspondent to android R */
    public static final class string{
        private string(){}

        public static final int app_name = 0x7f1100c0;
    }

    private R(){}
}
