/*
 * Defines the integer error codes 0 to 6, plus a source-retained IntDef annotation that lets lint
 * check int values annotated with it against the listed subset of these codes.
 */
package com.mivaro.voicecontroller.sdk;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCode {
    public final static int UNKNOWN_ERROR=0;
    public final static int SDK_ERROR=1;
    public final static int RECGNITION_TIMEOUT=2;
    public final static int APP_ERROR=3;
    public final static int NETWORK_ERROR=4;
    public final static int NOT_INIT_COMLPETE=5;
    public final static int INTERRUPTED=6;
    
    @IntDef({UNKNOWN_ERROR,SDK_ERROR,RECGNITION_TIMEOUT,APP_ERROR,NETWORK_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCodeInt{}
}
