package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * One name and value of a request's form body or query string.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
