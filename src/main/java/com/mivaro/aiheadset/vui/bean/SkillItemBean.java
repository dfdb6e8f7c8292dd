/*
 * Row of the skill list in which type decides which of sort or typeItems applies. The bean does
 * not enforce that pairing, so callers must fill the field that matches the type, and the other
 * may stay null.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 技能列表的一行：type 0为分类标题（sort），1为技能项（typeItems）
 */
public class SkillItemBean {

    private int type;
    private String sort;
    /**
     * position starts at -1, so an unset position can be told apart from index 0.
     */
    private int position = -1;
    private String img;
    /**
     * resId is 0 when no resource has been set; it sits alongside the img string.
     */
    private int resId;
    private TypeItems typeItems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public TypeItems getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(TypeItems typeItems) {
        this.typeItems = typeItems;
    }

    /**
     * Content of a skill-item row: its category label and its title.
     */
    public static class TypeItems {

        private String itemSort;
        private String title;

        public String getItemSort() {
            return itemSort;
        }

        public void setItemSort(String itemSort) {
            this.itemSort = itemSort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
