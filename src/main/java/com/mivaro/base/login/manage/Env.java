/*
 * Environments that Domain's lookups compare against; POC matches none of their branches.
 */
package com.mivaro.base.login.manage;

public enum Env {
    SIT,
    PRE,
    PRD,
    PREN,
    POC
}
