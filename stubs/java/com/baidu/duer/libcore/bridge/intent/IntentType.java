// Stand-in for the speaker SDK's page-jump target kind.
package com.baidu.duer.libcore.bridge.intent;

public enum IntentType {
    activity
}
