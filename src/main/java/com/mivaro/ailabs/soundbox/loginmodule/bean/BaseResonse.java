/*
 * Empty base type that RiskManagementBean extends; it adds no fields or methods to subclasses.
 */
package com.mivaro.ailabs.soundbox.loginmodule.bean;

public class BaseResonse {

}
