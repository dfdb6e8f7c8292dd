package com.mivaro.cloud.templete;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * One module of a page template: a titled, styled list of elements with an optional "more" link.
 * Modules of a page are sorted by sort, ascending.
 */
public class Module implements Comparable<Module> {
    private int id;
    private String title;
    private String subtitle;
    private int sort;
    private Style style = Style.UNKNOWN;
    private MoreLink moreLink;
    private List<BaseElement> elements;

    public Module() {
    }

    /**
     * Shallow copy: the element list is shared with the source module.
     */
    public Module(Module module) {
        this.id = module.id;
        this.title = module.title;
        this.subtitle = module.subtitle;
        this.sort = module.sort;
        this.style = module.style;
        this.moreLink = module.moreLink;
        this.elements = module.elements;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public MoreLink getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(MoreLink moreLink) {
        this.moreLink = moreLink;
    }

    public List<BaseElement> getElements() {
        return elements;
    }

    public void setElements(List<BaseElement> elements) {
        this.elements = elements;
    }

    @Override
    public int compareTo(@NonNull Module o) {
        return Integer.compare(sort, o.sort);
    }

    /**
     * Module style, sent by the server as moduleStyleId. TYPE_MY is the client's own "my music"
     * card and never comes from the server; unknown ids give UNKNOWN.
     */
    public enum Style {
        TYPE_MUSIC_TAG(1),
        TYPE_VOICE_CMD(2),
        TYPE_SKILL_GROUP(3),
        TYPE_BANNER(4),
        TYPE_RADIO(5),
        TYPE_RANK(6),
        TYPE_SQUARE(7),
        TYPE_MY(-2),
        UNKNOWN(-1);

        private final int id;

        Style(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static Style getById(int id) {
            for (Style style : values()) {
                if (style.id == id && style != TYPE_MY) {
                    return style;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * The module's "more" entry (haveMore=1): its text, its parameter and the module it opens.
     */
    public static class MoreLink {
        private String text;
        private String param;
        private int moreModuleId;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public int getMoreModuleId() {
            return moreModuleId;
        }

        public void setMoreModuleId(int moreModuleId) {
            this.moreModuleId = moreModuleId;
        }
    }
}
