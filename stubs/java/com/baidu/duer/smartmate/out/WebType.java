// Stand-in for the kinds of web pages the speaker SDK offers as fragments.
package com.baidu.duer.smartmate.out;

public enum WebType {
    UNICAST,
    SKILLSTORE
}
