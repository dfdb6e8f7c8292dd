/*
 * Plain bean for one program in the topic, ranking and category lists. Besides the server fields,
 * it carries currentPage, filled in by the app. isObdeLia tells from source_code whether the
 * program belongs to source 10004.
 */
package com.mivaro.cloud.audio.bean;

/**
 * One program of the topic, ranking and category lists (list_program / ranking_list_data).
 */
public class AudioMoreInfo {
    /**
     * Source code compared by isObdeLia. It is text and is matched exactly.
     */
    private static final String SOURCE_OBDELIA = "10004";

    private int id;
    private String img;
    /**
     * An int that is 0 when the response omits it.
     */
    private int play;
    private String title;
    private String description;
    private String source_code;
    /**
     * Held as a String here, unlike the int duration_second of AudioDetailProgramInfo, so it must
     * be parsed before any arithmetic.
     */
    private String duration_second;
    /**
     * The publish time stays unparsed text.
     */
    private String publish_time;
    private String third_id;
    /**
     * The list page this item came from (set by the news list, not sent by the server).
     */
    private int currentPage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource_code() {
        return source_code;
    }

    public void setSource_code(String source_code) {
        this.source_code = source_code;
    }

    public String getDuration_second() {
        return duration_second;
    }

    public void setDuration_second(String duration_second) {
        this.duration_second = duration_second;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * News programs of the LeTing source (source_code 10004) play through the LeTing SDK.
     */
    public boolean isObdeLia() {
        // The constant is the receiver, so a null source_code gives false instead of throwing. The
        // match is exact, so "10004 " with a trailing space is not treated as this source.
        return SOURCE_OBDELIA.equals(source_code);
    }
}
