/*
 * Holds one row of the audio discovery page together with its link and element list, and trims
 * that list for display. isDiscard tells whether a three-column grid row has too few elements to
 * fill one row. handleAudioNavigationElementList cuts the list to a maximum, rounding grid rows
 * down to whole rows of three. Both methods read fr_style after trimming spaces.
 */
package com.mivaro.cloud.audio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen (row) of the audio discovery page: fr_style 2 list, 3 photo, 4 banner, 5 three-column grid.
 */
public class AudioNavigationBlock {
    /**
     * fr_style is text, so the grid style is matched as the string "5", and " 5" also matches
     * after trimming.
     */
    private static final String STYLE_GRID = "5";
    private static final int GRID_COLUMNS = 3;

    private String action_type;
    private String fr_style;
    private String screen_type;
    private String screen_name;
    private String subtitle;
    private int is_resource_relative;
    /**
     * Link of the row itself; it stays null when the response has none.
     */
    private AudioLinkPackageInfo audioLinkPackage;
    private List<AudioNavigationElementInfo> audioNavigationElementList;

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getFr_style() {
        return fr_style;
    }

    public void setFr_style(String fr_style) {
        this.fr_style = fr_style;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIs_resource_relative() {
        return is_resource_relative;
    }

    public void setIs_resource_relative(int is_resource_relative) {
        this.is_resource_relative = is_resource_relative;
    }

    public AudioLinkPackageInfo getAudioLinkPackage() {
        return audioLinkPackage;
    }

    public void setAudioLinkPackage(AudioLinkPackageInfo audioLinkPackage) {
        this.audioLinkPackage = audioLinkPackage;
    }

    public List<AudioNavigationElementInfo> getAudioNavigationElementList() {
        return audioNavigationElementList;
    }

    public void setAudioNavigationElementList(List<AudioNavigationElementInfo> audioNavigationElementList) {
        this.audioNavigationElementList = audioNavigationElementList;
    }

    /**
     * A three-column grid (fr_style "5") with fewer elements than one row is not shown.
     */
    public boolean isDiscard() {
        // Only the grid style can be dropped. With 2 elements or a null list the row is discarded,
        // and with 3 or more it is kept. Any other style, or a null fr_style, is never discarded.
        return STYLE_GRID.equals(fr_style != null ? fr_style.trim() : null)
                && (audioNavigationElementList == null || audioNavigationElementList.size() < GRID_COLUMNS);
    }

    /**
     * Keeps at most maxCount elements; a three-column grid keeps whole rows only.
     */
    public void handleAudioNavigationElementList(int maxCount) {
        if (audioNavigationElementList == null) {
            return;
        }
        // Bounded by both maxCount and the list size, so maxCount 8 with 10 elements gives 8.
        int count = Math.min(maxCount, audioNavigationElementList.size());
        if (STYLE_GRID.equals(fr_style != null ? fr_style.trim() : null)) {
            // Rounds down to whole rows: 8 becomes 6. A grid with 2 elements drops to 0, and its
            // list ends up empty.
            count -= count % GRID_COLUMNS;
        }
        // The list is replaced only when something is cut. The copy keeps the result from being a
        // view tied to the old list, and when nothing is cut the original list is kept as it is.
        if (count < audioNavigationElementList.size()) {
            audioNavigationElementList = new ArrayList<>(audioNavigationElementList.subList(0, count));
        }
    }
}
