/*
 * Two-level holder read as one object: the root keeps a list of TypesBean, and each TypesBean
 * keeps a heading, a subtitle and a list of example phrases.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * 语音功能教程（assets/vui_tips_course.json）：每一类有名称、副标题和说法列表
 */
public class VUITipsBean {

    /**
     * types stays null until it is set, so code that iterates it must handle null.
     */
    private List<TypesBean> types;

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    public static class TypesBean {

        private String type;
        private String subtitle;
        private List<String> tips;
        /**
         * expand is false until set and is not part of the tip text itself.
         */
        private boolean expand;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public List<String> getTips() {
            return tips;
        }

        public void setTips(List<String> tips) {
            this.tips = tips;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
