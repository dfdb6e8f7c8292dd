package com.mivaro.player.util;

/**
 * The content field of an audio item carries a text and the episode's update time; these two
 * methods pack and unpack them.
 */
public class AudioTransformUtils {

    private static final String TIME_SEPARATOR = "\u0001";

    public static String generateContent(String text, String time) {
        return (text == null ? "" : text) + TIME_SEPARATOR + (time == null ? "" : time);
    }

    /**
     * The update time packed by generateContent, or "" when the content carries none.
     */
    public static String getContentTime(String content) {
        if (content == null) {
            return "";
        }
        int index = content.lastIndexOf(TIME_SEPARATOR);
        return index < 0 ? "" : content.substring(index + TIME_SEPARATOR.length());
    }
}
