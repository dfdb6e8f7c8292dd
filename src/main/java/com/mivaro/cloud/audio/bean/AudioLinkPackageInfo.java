/*
 * Plain bean describing where a discovery screen or element leads. Codes arrive as text, so
 * action_type and programType are Strings, and checks compare text, such as
 * "1".equals(action_type) for a program link. Which target fields are filled depends on the link,
 * and unset ones stay null.
 */
package com.mivaro.cloud.audio.bean;

/**
 * Where a discovery screen or element leads (linkPackage): action_type 1 program, 2 web page, 3 topic, 4 ranking, 5 category.
 */
public class AudioLinkPackageInfo {
    private String action_type;
    /**
     * Defaults to false when unset.
     */
    private boolean is_uri;
    private String action_uri;
    private String programId;
    private String sourceCode;
    private String h5_url;
    private String topicId;
    private String rankingListId;
    /**
     * Program type kept as text, unlike the int fr_program_type of AudioDetailInfo.
     */
    private String programType;

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    /**
     * Bean-style getter of is_uri; the doubled Is follows the field name.
     */
    public boolean isIs_uri() {
        return is_uri;
    }

    public void setIs_uri(boolean is_uri) {
        this.is_uri = is_uri;
    }

    public String getAction_uri() {
        return action_uri;
    }

    public void setAction_uri(String action_uri) {
        this.action_uri = action_uri;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getRankingListId() {
        return rankingListId;
    }

    public void setRankingListId(String rankingListId) {
        this.rankingListId = rankingListId;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }
}
