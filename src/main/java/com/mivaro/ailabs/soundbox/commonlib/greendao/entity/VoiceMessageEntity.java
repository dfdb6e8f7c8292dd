/*
 * Plain data holder for one voice or text message sent to a speaker. It records the login id, MAC
 * address, two file paths, an int second count, the text and a success flag, and carries a
 * transient playing flag for the UI alongside.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 发给音箱的语音或文字留言
 */
public class VoiceMessageEntity {

    private Long id;
    private String loginId;
    private String macAddress;
    private String path;
    private String mp3Path;
    /**
     * Stored as an int, so it is 0 until set.
     */
    private int second;
    private String textMessage;
    /**
     * A primitive, so it defaults to false and can never be null. Its accessors use the
     * getIsSuccess and setIsSuccess naming, not isSuccess().
     */
    private boolean isSuccess;


    public VoiceMessageEntity() {
    }

    /**
     * Sets every persisted field. isPlaying is not a parameter, so it starts as false.
     */
    public VoiceMessageEntity(Long id, String loginId, String macAddress, String path, String mp3Path, int second, String textMessage, boolean isSuccess) {
        this.id = id;
        this.loginId = loginId;
        this.macAddress = macAddress;
        this.path = path;
        this.mp3Path = mp3Path;
        this.second = second;
        this.textMessage = textMessage;
        this.isSuccess = isSuccess;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /** 播放状态，只在界面上用，不入库 */
    private transient boolean isPlaying;

    /**
     * Because the field is transient, Java serialization and Gson's default settings skip it, so a
     * copy rebuilt either way reads false here.
     */
    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }


}
