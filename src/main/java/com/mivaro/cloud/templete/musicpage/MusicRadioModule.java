/*
 * Lets a generic Module's elements also be read as SkillGroup objects. Each group then turns its
 * own sub-elements into Skill objects. The copying constructor and both setters rebuild the typed
 * list whenever the elements change.
 */
package com.mivaro.cloud.templete.musicpage;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.ElementGroup;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.skill.SkillGroup;

import java.util.ArrayList;
import java.util.List;

public class MusicRadioModule extends Module {
    /**
     * Typed view of the elements. It stays null after the no-arg constructor until a setter runs.
     */
    private List<SkillGroup> skillGroups;

    public MusicRadioModule(){}

    public MusicRadioModule(@NonNull Module module){
        super(module);
        skillGroups = this.translate(module.getElements());
    }

    public List<SkillGroup> getSkillGroups() {
        return skillGroups;
    }

    public void setSkillGroups(List<SkillGroup> skillGroups) {
        // A null argument throws from the ArrayList copy before either view changes. The parent
        // gets a copy, while this field keeps the caller's list.
        super.setElements(new ArrayList<BaseElement>(skillGroups));
        this.skillGroups = skillGroups;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        skillGroups = this.translate(elements);
    }

    private List<SkillGroup> translate(List<BaseElement> elements){
        List<SkillGroup> skillGroupList = new ArrayList<>();
        // Wraps only ElementGroup entries, in their original order, and skips any other element.
        // Null or empty input gives an empty list, never null.
        if ( elements != null && elements.size() > 0 ){
            for ( int i = 0 ; i < elements.size() ; i++ ){
                BaseElement baseElement = elements.get(i);
                if ( baseElement instanceof ElementGroup){
                    skillGroupList.add(new SkillGroup((ElementGroup)baseElement));
                }
            }
        }
        return skillGroupList;
    }
}
