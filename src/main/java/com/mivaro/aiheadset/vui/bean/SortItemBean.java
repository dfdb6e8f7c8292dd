/*
 * Serializable holder that pairs two Skill objects, skill0 and skill1, with a flag marking the
 * first group; each value is read and written only through plain getters and setters.
 */
package com.mivaro.aiheadset.vui.bean;

import com.mivaro.cloud.templete.skill.Skill;

import java.io.Serializable;

public class SortItemBean implements Serializable{
    Skill skill0;
    Skill skill1;
    private boolean isFirstGroup;

    public Skill getSkill0() {
        return skill0;
    }

    public void setSkill0(Skill skill0) {
        this.skill0 = skill0;
    }

    public Skill getSkill1() {
        return skill1;
    }

    public void setSkill1(Skill skill1) {
        this.skill1 = skill1;
    }

    public boolean isFirstGroup() {
        return isFirstGroup;
    }

    public void setFirstGroup(boolean firstGroup) {
        isFirstGroup = firstGroup;
    }
}
