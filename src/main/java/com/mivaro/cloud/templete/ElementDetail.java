/*
 * Adds the display fields of one element's detail page to BaseElement, and inherits id, resId,
 * title, sort, the online flag and the sort-based ordering.
 */
package com.mivaro.cloud.templete;

import java.util.List;

/**
 * Detail of one template element (skill detail page): PageTemplateManager.parseElementDetail
 * fills it.
 */
public class ElementDetail extends BaseElement {
    private String icon;
    private String bgImage;
    private String description;
    private String tips;
    /**
     * Stored as given and null until set; this class does not sort it, so a caller that wants
     * attributes in sort order sorts the list itself.
     */
    private List<Attribute> attributes;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }
}
