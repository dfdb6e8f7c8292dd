/*
 * Gives a module's generic element list a typed view as music tags and keeps the two in step. The
 * copy constructor and every setElements call rebuild the tag list from the elements, and
 * setMusicTags writes the tags back as elements. Elements that are not single elements are left
 * out of the tag view but stay in the element list.
 */
package com.mivaro.cloud.templete.mainpage;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class MusicTagModule extends Module {

    private List<MusicTag> musicTags;

    public MusicTagModule() {
    }

    public MusicTagModule(@NonNull Module module) {
        super(module);
        this.musicTags = translate(module.getElements());
    }

    public List<MusicTag> getMusicTags() {
        return musicTags;
    }

    public void setMusicTags(List<MusicTag> musicTags) {
        // The parent setter bypasses this class's override, so the given list is stored as the
        // typed view without going through translate.
        super.setElements(new ArrayList<BaseElement>(musicTags));
        this.musicTags = musicTags;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        this.musicTags = translate(elements);
    }

    /**
     * Always returns a new list in element order, empty for null or empty input. For example,
     * [group, single] gives one tag.
     */
    private List<MusicTag> translate(List<BaseElement> elements) {
        List<MusicTag> musicTags = new ArrayList<>();

        if (elements == null || elements.size() <= 0) {
            return musicTags;
        }

        for (int i = 0; i < elements.size(); i++) {
            BaseElement element = elements.get(i);
            if (!(element instanceof SingleElement)) {
                continue;
            }

            musicTags.add(new MusicTag((SingleElement) element));
        }
        return musicTags;
    }
}
