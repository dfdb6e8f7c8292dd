/*
 * Declares the auto-login entry point, taking only the activity that starts it.
 */
package com.mivaro.base.login.presenter;

import android.app.Activity;

public interface IAutoLoginPresenter {

    void accountPasswordLogin(Activity context);
}
