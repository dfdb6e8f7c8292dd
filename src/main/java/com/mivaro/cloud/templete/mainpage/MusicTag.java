/*
 * Wraps one template element as a music tag by passing it to the parent copy constructor.
 */
package com.mivaro.cloud.templete.mainpage;

import com.mivaro.cloud.templete.SingleElement;

public class MusicTag extends SingleElement {

    public MusicTag() {
    }

    public MusicTag(SingleElement element) {
        super(element);
    }

}
