/*
 * Plain mutable holder for one discovery-screen element: every field is set and read only through
 * its accessors, with no validation and no defaults beyond Java's (null strings, zero ints).
 * Renaming a snake_case field changes the accessor names and any name-based binding that fills
 * this class.
 */
package com.mivaro.cloud.audio.bean;

/**
 * One element of a discovery screen (the first list_block_element of a block).
 */
public class AudioNavigationElementInfo {
    private String screen_name;
    private String element_title;
    /**
     * Index of the block this element came from; 0 both for the first block and for an element
     * whose index was never set.
     */
    private int block_index;
    private int play_num;
    private String recommend_pic;
    private String description;
    /**
     * Nested link data for the element; it stays null until set, so readers must check it before
     * use.
     */
    private AudioLinkPackageInfo audioLinkPackage;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getElement_title() {
        return element_title;
    }

    public void setElement_title(String element_title) {
        this.element_title = element_title;
    }

    public int getBlock_index() {
        return block_index;
    }

    public void setBlock_index(int block_index) {
        this.block_index = block_index;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AudioLinkPackageInfo getAudioLinkPackage() {
        return audioLinkPackage;
    }

    public void setAudioLinkPackage(AudioLinkPackageInfo audioLinkPackage) {
        this.audioLinkPackage = audioLinkPackage;
    }
}
