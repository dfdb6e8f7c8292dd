/*
 * A SingleElement subtype that tags an element as a music square entry.
 */
package com.mivaro.cloud.templete.musicpage;

import com.mivaro.cloud.templete.SingleElement;

public class MusicSquareTag extends SingleElement {

    public MusicSquareTag(){}

    public MusicSquareTag(SingleElement singleElement){
        super(singleElement);
    }
}
