/*
 * A mutable poem card holding title, author, dynasty, text, an audio reference and a web link as
 * plain strings, with no checks in any setter.
 */
package com.mivaro.voicecontroller.bean.card;

/**
 * 一首古诗
 */
public class AncientPoemCardInfo implements CardInfo {

    private String title;
    private String author;
    private String dynasty;
    /**
     * The poem text as one string; any line breaks are kept exactly as supplied.
     */
    private String content;
    /**
     * Both audio and htmlLink are stored as given; the class never validates or resolves them.
     */
    private String audio;
    private String htmlLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getHtmlLink() {
        return htmlLink;
    }

    public void setHtmlLink(String htmlLink) {
        this.htmlLink = htmlLink;
    }

}
