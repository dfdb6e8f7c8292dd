/*
 * A SingleElement subtype that tags an element as a music banner entry.
 */
package com.mivaro.cloud.templete.musicpage;

import com.mivaro.cloud.templete.SingleElement;

public class MusicBannerTag extends SingleElement {

    public MusicBannerTag(){}

    public MusicBannerTag(SingleElement singleElement){
        super(singleElement);
    }
}
