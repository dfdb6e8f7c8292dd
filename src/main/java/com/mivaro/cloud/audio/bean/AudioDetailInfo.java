/*
 * Holds one album's detail as plain mutable fields with getters and setters and no checks. Unset
 * String fields stay null and the int fields stay 0, so readers must handle missing values. The
 * two list_figure fields hold a single figure entry flattened into this object rather than a list.
 */
package com.mivaro.cloud.audio.bean;

/**
 * Album (program) detail: data of the program detail response, with the first list_figure entry.
 */
public class AudioDetailInfo {
    /**
     * The album's numeric id, while third_id is kept as text.
     */
    private int id;
    private String img;
    private String title;
    private String sourceCode;
    private String source;
    private String sub_title;
    private String third_id;
    /**
     * Kept as a String, not a boolean, so callers compare its text.
     */
    private String finish;
    /**
     * An int code that is 0 when the response leaves it out.
     */
    private int fr_program_type;
    /**
     * Title of that one figure entry; it stays null when unset.
     */
    private String list_figure_title;
    private String list_figure_third_people_id;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public int getFr_program_type() {
        return fr_program_type;
    }

    public void setFr_program_type(int fr_program_type) {
        this.fr_program_type = fr_program_type;
    }

    public String getList_figure_title() {
        return list_figure_title;
    }

    public void setList_figure_title(String list_figure_title) {
        this.list_figure_title = list_figure_title;
    }

    public String getList_figure_third_people_id() {
        return list_figure_third_people_id;
    }

    public void setList_figure_third_people_id(String list_figure_third_people_id) {
        this.list_figure_third_people_id = list_figure_third_people_id;
    }
}
