/*
 * Picks the picture for a constellation. setConstellationImage compares the given name with twelve
 * fixed Chinese constellation names and, on a match, sets the paired mipmap resource on the
 * supplied ImageView. The class keeps no state.
 */
package com.mivaro.aiheadset.vui.Utils;

import android.widget.ImageView;

import com.mivaro.aiheadset.R;

public class ConstellationImageUtil {

    public void setConstellationImage(String name, ImageView imageView) {

        // A switch on a String calls name.hashCode(), so a null name throws NullPointerException
        // before any case is tried. Matching is exact, so extra spaces or other spellings fall to
        // default.
        switch (name) {
            case "白羊座":
                imageView.setImageResource(R.mipmap.baiyang);
                break;
            case "金牛座":
                imageView.setImageResource(R.mipmap.jinniu);
                break;
            case "双子座":
                imageView.setImageResource(R.mipmap.shuangzi);
                break;
            case "巨蟹座":
                imageView.setImageResource(R.mipmap.jvxie);
                break;
            case "狮子座":
                imageView.setImageResource(R.mipmap.shizi);
                break;
            case "处女座":
                imageView.setImageResource(R.mipmap.chunv);
                break;
            case "天秤座":
                imageView.setImageResource(R.mipmap.tiancheng);
                break;
            case "天蝎座":
                imageView.setImageResource(R.mipmap.tianxie);
                break;
            case "射手座":
                imageView.setImageResource(R.mipmap.sheshou);
                break;
            case "摩羯座":
                imageView.setImageResource(R.mipmap.mojie);
                break;
            case "水瓶座":
                imageView.setImageResource(R.mipmap.shuiping);
                break;
            case "双鱼座":
                imageView.setImageResource(R.mipmap.shuangyu);
                break;
            // An unknown name leaves the ImageView's current image as it was.
            default:
                break;
        }

    }
}
