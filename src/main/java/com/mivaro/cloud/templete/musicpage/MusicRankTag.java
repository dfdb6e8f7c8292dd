/*
 * A SingleElement subtype that tags an element as a music rank entry.
 */
package com.mivaro.cloud.templete.musicpage;

import com.mivaro.cloud.templete.SingleElement;

public class MusicRankTag extends SingleElement {

    public MusicRankTag(){}

    public MusicRankTag(SingleElement singleElement){
        super(singleElement);
    }
}
