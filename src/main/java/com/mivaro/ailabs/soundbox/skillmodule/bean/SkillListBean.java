/*
 * Mutable entry for one skill in a category list: a numeric id, a name, an icon url and a sample
 * voice command string.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

/**
 * 分类下的技能
 */
public class SkillListBean {
    /**
     * A primitive int, so an absent id reads as 0 rather than null.
     */
    private int skillId;
    private String skillName;
    private String skillIcon;
    private String commandDemo;

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillIcon() {
        return skillIcon;
    }

    public void setSkillIcon(String skillIcon) {
        this.skillIcon = skillIcon;
    }

    public String getCommandDemo() {
        return commandDemo;
    }

    public void setCommandDemo(String commandDemo) {
        this.commandDemo = commandDemo;
    }
}
