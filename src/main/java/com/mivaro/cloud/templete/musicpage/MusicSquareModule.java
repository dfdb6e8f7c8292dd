/*
 * Lets a generic Module's elements also be read as a typed list of MusicSquareTag objects. The
 * copying constructor and both setters rebuild that list whenever the elements change, so the
 * typed and untyped views stay in step.
 */
package com.mivaro.cloud.templete.musicpage;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class MusicSquareModule extends Module {
    /**
     * Typed view of the elements. It stays null after the no-arg constructor until a setter runs.
     */
    private List<MusicSquareTag> musicSquareTags ;

    public MusicSquareModule() {
    }

    public MusicSquareModule(@NonNull Module module){
        super(module);
        musicSquareTags = this.translate(module.getElements());
    }

    public List<MusicSquareTag> getMusicSquareTags() {
        return musicSquareTags;
    }

    public void setMusicSquareTags(List<MusicSquareTag> musicSquareTags) {
        // A null argument throws from the ArrayList copy before either view changes. The parent
        // gets a copy, while this field keeps the caller's own list.
        super.setElements(new ArrayList<BaseElement>(musicSquareTags));
        this.musicSquareTags = musicSquareTags;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        musicSquareTags = this.translate(elements);
    }


    private List<MusicSquareTag> translate(List<BaseElement> elements){
        List<MusicSquareTag> musicSquareTagList = new ArrayList<>();
        // Keeps only SingleElement entries, in their original order, and skips the rest. Null or
        // empty input gives an empty list, never null.
        if ( elements != null && elements.size() > 0 ){
            for ( int i = 0 ; i < elements.size() ; i++ ){
                BaseElement baseElement = elements.get(i);
                if ( baseElement instanceof SingleElement ){
                    musicSquareTagList.add(new MusicSquareTag((SingleElement) baseElement));
                }
            }
        }
        return musicSquareTagList;
    }
}
