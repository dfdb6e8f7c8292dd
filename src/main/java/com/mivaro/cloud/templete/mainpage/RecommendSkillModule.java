/*
 * Gives a module's elements a typed view as skill groups. The typed list is rebuilt from the
 * elements by the copy constructor and by every setElements call, and setSkillGroups writes the
 * groups back as the module's elements. Only grouped elements count; single elements stay in the
 * element list but not in the typed view.
 */
package com.mivaro.cloud.templete.mainpage;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.ElementGroup;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.skill.SkillGroup;

import java.util.ArrayList;
import java.util.List;

public class RecommendSkillModule extends Module {

    private List<SkillGroup> skillGroups;

    public RecommendSkillModule() {
    }

    public RecommendSkillModule(@NonNull Module module) {
        super(module);
        this.skillGroups = translate(module.getElements());
    }

    public List<SkillGroup> getSkillGroups() {
        return skillGroups;
    }

    public void setSkillGroups(List<SkillGroup> skillGroups) {
        // The parent setter bypasses this class's setElements override, so the given groups list
        // is stored as the typed view as it is.
        super.setElements(new ArrayList<BaseElement>(skillGroups));
        this.skillGroups = skillGroups;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        this.skillGroups = translate(elements);
    }

    /**
     * Each ElementGroup becomes a SkillGroup in element order and other elements are skipped. Null
     * or empty input gives an empty list, for example [single, group] gives one group.
     */
    private List<SkillGroup> translate(List<BaseElement> elements) {
        List<SkillGroup> skillGroups = new ArrayList<>();

        if (elements == null || elements.size() <= 0) {
            return skillGroups;
        }

        for (int i = 0; i < elements.size(); i++) {
            BaseElement element = elements.get(i);
            if (!(element instanceof ElementGroup)) {
                continue;
            }
            skillGroups.add(new SkillGroup((ElementGroup) element));
        }
        return skillGroups;
    }
}
