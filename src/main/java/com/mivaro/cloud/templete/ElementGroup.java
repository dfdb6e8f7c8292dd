/*
 * Holds an element node with a subtitle and a list of child elements. Since the children are
 * BaseElement, groups can nest inside other groups.
 */
package com.mivaro.cloud.templete;

import java.util.List;

/**
 *
 * Group of elements, which may itself contain other groups.
 *
 */
public class ElementGroup extends BaseElement {
    private String subtitle;
    private List<BaseElement> subElements;

    public ElementGroup() {
    }

    /**
     * Shallow copy: the new group shares the same subElements list, so edits to that list show in
     * both groups.
     */
    public ElementGroup(ElementGroup element) {
        super(element);
        this.subtitle = element.subtitle;
        this.subElements = element.subElements;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<BaseElement> getSubElements() {
        return subElements;
    }

    public void setSubElements(List<BaseElement> subElements) {
        this.subElements = subElements;
    }
}
