/*
 * Maps the common-problem data: a list of categories, each with its title string and a list of
 * items, and each item with a title, a reason and the measures to take. Lists and strings stay
 * null until set.
 */
package com.mivaro.aiheadset.vui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常见问题（assets/common_problem.json）：分类列表，每个分类含若干问题
 */
public class CommonProblemBean {

    /**
     * The getter hands out this list itself, not a copy.
     */
    private List<ProblemBean> problem;

    public List<ProblemBean> getProblem() {
        return problem;
    }

    public void setProblem(List<ProblemBean> problem) {
        this.problem = problem;
    }

    public static class ProblemBean {

        private String cateory;
        private List<ItemsBean> items;

        public String getCateory() {
            return cateory;
        }

        public void setCateory(String cateory) {
            this.cateory = cateory;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Only the item type is Serializable, so a single item can go into an Intent or Bundle as
         * an extra; a category or the whole bean cannot.
         */
        public static class ItemsBean implements Serializable {

            private String title;
            private String reason;
            private String measures;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getMeasures() {
                return measures;
            }

            public void setMeasures(String measures) {
                this.measures = measures;
            }
        }
    }
}
