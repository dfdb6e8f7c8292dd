/*
 * Maps the headset tutorial data to a list of rows, each with an int type choosing its layout plus
 * a title and a subtitle; the list and the strings stay null until set.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * 耳机使用教程（assets/head_use_course.json）：type 0为图片行，1为标题与副标题行
 */
public class HeadUseBean {

    private List<TypesBean> types;

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    public static class TypesBean {

        /**
         * Until setType runs it is 0, the same value as an image row.
         */
        private int type;
        private String title;
        private String subtitle;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }
}
