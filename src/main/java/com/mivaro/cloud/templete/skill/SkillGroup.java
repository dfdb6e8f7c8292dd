/*
 * Lets an ElementGroup's sub-elements also be read as a typed list of Skill objects. The copying
 * constructor and both setters rebuild that list whenever the sub-elements change. The list stays
 * null after the no-arg constructor until a setter runs.
 */
package com.mivaro.cloud.templete.skill;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.ElementGroup;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class SkillGroup extends ElementGroup{
    private List<Skill> skills ;

    public SkillGroup(){}

    public SkillGroup(ElementGroup elementGroup){
        super(elementGroup);
        skills = this.translate(elementGroup.getSubElements());
    }

    public List<Skill> getSkills() {
        return this.skills;
    }

    public void setSkills(List<Skill> skills) {
        // A null argument throws from the ArrayList copy before either view changes. The parent
        // gets a copy, while the field keeps the caller's list.
        super.setSubElements(new ArrayList<BaseElement>(skills));
        this.skills = skills;
    }

    @Override
    public void setSubElements(List<BaseElement> subElements) {
        super.setSubElements(subElements);
        this.skills = this.translate(subElements);
    }

    private List<Skill> translate(List<BaseElement> baseElementList){
        List<Skill> skills = new ArrayList<>();
        // Wraps only SingleElement entries as Skill objects, in their original order. Null or
        // empty input gives an empty list, never null.
        if ( baseElementList != null && baseElementList.size() > 0 ){
            for ( int i = 0 ; i < baseElementList.size() ; i++ ){
                BaseElement baseElement = baseElementList.get(i);
                if ( baseElement instanceof SingleElement ){
                    skills.add(new Skill((SingleElement) baseElement));
                }
            }
        }
        return skills;
    }
}
