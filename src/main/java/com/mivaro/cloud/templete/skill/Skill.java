/*
 * A SingleElement that can pick a recommendation text out of its attributes.
 */
package com.mivaro.cloud.templete.skill;

import android.text.TextUtils;

import com.mivaro.cloud.templete.Attribute;
import com.mivaro.cloud.templete.SingleElement;

import java.util.List;

public class Skill  extends SingleElement {

    public Skill() {
        super();
    }

    public Skill(SingleElement singleElement){
        super(singleElement);
    }

    /**
     * Returns the title of the first non-null attribute whose title is neither null nor empty. For
     * example, titles [null, "A"] give "A". It returns null when there are no attributes or no
     * usable title.
     */
    public String getRecommendStatement(){
        List<Attribute> attributeList = getAttributes();
        if ( attributeList != null && attributeList.size() != 0 ){
            for (Attribute attribute:attributeList) {
                if ( attribute != null && ! TextUtils.isEmpty(attribute.getTitle()) ){
                    return attribute.getTitle();
                }
            }
        }
        return null;
    }
}
