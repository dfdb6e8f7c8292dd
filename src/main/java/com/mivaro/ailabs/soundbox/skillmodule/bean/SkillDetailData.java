/*
 * Holds the descriptive, introduction and setup fields of one skill, plus a list of command
 * description strings. The accessors only store and return values, with no checks and no derived
 * state.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import java.util.List;

public class SkillDetailData {

    /**
     * skillId, skillIntroductType and setupType are ints that read 0 when never set, which a
     * caller cannot tell apart from a real 0.
     */
    private int skillId;
    private String skillName;
    private String skillDesc;
    private String skillIcon;
    private int skillIntroductType;
    private String skillIntroduceUrl;
    private String skillProvider;
    private int setupType;
    private String setupName;
    private String setupLinkUrl;
    /**
     * Null until set; an empty list and a missing one are different states that callers may need
     * to handle separately.
     */
    private List<String> commandDescList;

    public int getSetupType() {
        return setupType;
    }

    public void setSetupType(int setupType) {
        this.setupType = setupType;
    }

    public String getSetupLinkUrl() {
        return setupLinkUrl;
    }

    public void setSetupLinkUrl(String setupLinkUrl) {
        this.setupLinkUrl = setupLinkUrl;
    }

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

    public String getSkillDesc() {
        return skillDesc;
    }

    public void setSkillDesc(String skillDesc) {
        this.skillDesc = skillDesc;
    }

    public String getSkillIcon() {
        return skillIcon;
    }

    public void setSkillIcon(String skillIcon) {
        this.skillIcon = skillIcon;
    }

    public int getSkillIntroductType() {
        return skillIntroductType;
    }

    public void setSkillIntroductType(int skillIntroductType) {
        this.skillIntroductType = skillIntroductType;
    }

    public String getSkillIntroduceUrl() {
        return skillIntroduceUrl;
    }

    public void setSkillIntroduceUrl(String skillIntroduceUrl) {
        this.skillIntroduceUrl = skillIntroduceUrl;
    }

    public String getSkillProvider() {
        return skillProvider;
    }

    public void setSkillProvider(String skillProvider) {
        this.skillProvider = skillProvider;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object; setCommandDescList likewise keeps the caller's own list rather than a copy.
     */
    public List<String> getCommandDescList() {
        return commandDescList;
    }

    public void setCommandDescList(List<String> commandDescList) {
        this.commandDescList = commandDescList;
    }

    public String getSetupName() {
        return setupName;
    }

    public void setSetupName(String setupName) {
        this.setupName = setupName;
    }
}
