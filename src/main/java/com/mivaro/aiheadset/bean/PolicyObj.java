package com.mivaro.aiheadset.bean;

/**
 * One privacy policy in the server's list: its name, page and flag.
 */
public class PolicyObj {
    public String name;
    public String h5Url;
    public int policyFlag;
}
