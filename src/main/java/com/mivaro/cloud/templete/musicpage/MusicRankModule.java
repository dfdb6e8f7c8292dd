/*
 * Lets a generic Module's elements also be read as a typed list of MusicRankTag objects. The
 * copying constructor, setElements and setMusicBannerTags all rebuild that list whenever the
 * elements change.
 */
package com.mivaro.cloud.templete.musicpage;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class MusicRankModule extends Module {
    /**
     * Typed view of the elements. It stays null after the no-arg constructor until a setter runs.
     */
    private List<MusicRankTag> musicRankTags ;

    public MusicRankModule() {
    }

    public MusicRankModule(@NonNull Module module){
        super(module);
        musicRankTags = this.translate(module.getElements());
    }

    public List<MusicRankTag> getMusicRankTags() {
        return musicRankTags;
    }

    public void setMusicBannerTags(List<MusicRankTag> musicRankTags) {
        // A null argument throws from the ArrayList copy before either view changes. The parent
        // gets a copy, while the field keeps the caller's list.
        super.setElements(new ArrayList<BaseElement>(musicRankTags));
        this.musicRankTags = musicRankTags;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        musicRankTags = this.translate(elements);
    }

    private List<MusicRankTag> translate(List<BaseElement> elements){
        List<MusicRankTag> musicRankTagList = new ArrayList<>();
        // Keeps only SingleElement entries, in their original order. For example, three elements
        // of which two are SingleElement give two tags. Null or empty input gives an empty list.
        if ( elements != null && elements.size() > 0 ){
            for ( int i = 0 ; i < elements.size() ; i++ ){
                BaseElement baseElement = elements.get(i);
                if ( baseElement instanceof SingleElement ){
                    musicRankTagList.add(new MusicRankTag((SingleElement) baseElement));
                }
            }
        }
        return musicRankTagList;
    }
}
