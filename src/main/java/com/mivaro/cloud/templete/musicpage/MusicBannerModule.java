/*
 * Lets a generic Module's elements also be read as a typed list of MusicBannerTag objects. The
 * copying constructor and both setters rebuild that list whenever the elements change, so the two
 * views stay in step.
 */
package com.mivaro.cloud.templete.musicpage;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class MusicBannerModule extends Module {
    /**
     * Typed view of the elements. It stays null after the no-arg constructor until one of the
     * setters runs.
     */
    private List<MusicBannerTag> musicBannerTags ;

    public MusicBannerModule(){}

    public MusicBannerModule(@NonNull Module module){
        super(module);
        musicBannerTags = this.translate(module.getElements());
    }

    public List<MusicBannerTag> getMusicBannerTags() {
        return musicBannerTags;
    }

    public void setMusicBannerTags(List<MusicBannerTag> musicBannerTags) {
        // A null argument throws from the ArrayList copy before either view changes. The parent
        // gets a copy, while this field keeps the caller's own list.
        super.setElements(new ArrayList<BaseElement>(musicBannerTags));
        this.musicBannerTags = musicBannerTags;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        musicBannerTags = this.translate(elements);
    }

    private List<MusicBannerTag> translate(List<BaseElement> elements){
        List<MusicBannerTag> musicBannerTagList = new ArrayList<>();
        // Keeps only SingleElement entries, in their original order. For example, [single, group,
        // single] gives two tags. Null or empty input gives an empty list, never null.
        if ( elements != null && elements.size() > 0 ){
            for ( int i = 0 ; i < elements.size() ; i++ ){
                BaseElement baseElement = elements.get(i);
                if ( baseElement instanceof SingleElement ){
                    musicBannerTagList.add(new MusicBannerTag((SingleElement) baseElement));
                }
            }
        }
        return musicBannerTagList;
    }
}
