/*
 * Declares one method that starts a fast login from an activity with a code.
 */
package com.mivaro.base.login.presenter;

import android.app.Activity;

public interface IFastLoginPresenter {

    void fastLogin(Activity context, String code);
}
