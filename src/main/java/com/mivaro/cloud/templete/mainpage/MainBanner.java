/*
 * Wraps one template element as a main-page banner by passing it to the parent copy constructor.
 */
package com.mivaro.cloud.templete.mainpage;

import com.mivaro.cloud.templete.SingleElement;

public class MainBanner extends SingleElement {

    public MainBanner() {
    }

    public MainBanner(SingleElement element) {
        super(element);
    }
}
