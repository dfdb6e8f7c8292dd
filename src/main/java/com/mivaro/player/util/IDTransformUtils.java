package com.mivaro.player.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Radio (QingTing) and third-party audio items carry everything the player needs to find, page and
 * record them inside their id:
 * <pre>
 * QT|groupId|channelId|programId|sort|pageNum|totalCount|programType|artistId
 * TP|groupId|provideId|programId|thirdId|sort|pageNum|totalCount|programType|artistId
 * </pre>
 * Text fields are URL-encoded so they may hold the separator. A field that is missing or not a
 * number reads back as -1 (text fields as "").
 */
public class IDTransformUtils {

    private static final String QT = "QT";
    private static final String THIRD = "TP";
    private static final String SEPARATOR = "|";

    // QT field positions
    private static final int QT_GROUP = 1;
    private static final int QT_CHANNEL = 2;
    private static final int QT_PROGRAM = 3;
    private static final int QT_SORT = 4;
    private static final int QT_PAGE = 5;
    private static final int QT_TOTAL = 6;
    private static final int QT_PROGRAM_TYPE = 7;
    private static final int QT_ARTIST = 8;

    // third-party field positions
    private static final int TP_GROUP = 1;
    private static final int TP_PROVIDE = 2;
    private static final int TP_PROGRAM = 3;
    private static final int TP_THIRD = 4;
    private static final int TP_SORT = 5;
    private static final int TP_PAGE = 6;
    private static final int TP_TOTAL = 7;
    private static final int TP_PROGRAM_TYPE = 8;
    private static final int TP_ARTIST = 9;

    public static String generateQTAudioIds(int groupId, int channelId, int programId, int sort, int pageNum,
                                            int totalCount, int programType, String artistId) {
        return join(QT, groupId, channelId, programId, sort, pageNum, totalCount, programType, encode(artistId));
    }

    public static String generateQTAudioIds(int groupId, int channelId, int programId, int sort, int pageNum,
                                            int totalCount, int programType, int artistId) {
        return generateQTAudioIds(groupId, channelId, programId, sort, pageNum, totalCount, programType, String.valueOf(artistId));
    }

    public static String generateThirdAudioIds(int groupId, int provideId, String programId, String thirdId, int sort,
                                               int pageNum, int totalCount, int programType, String artistId) {
        return join(THIRD, groupId, provideId, encode(programId), encode(thirdId), sort, pageNum, totalCount, programType,
                encode(artistId));
    }

    public static String generateThirdAudioIds(int groupId, int provideId, int programId, String thirdId, int sort,
                                               int pageNum, int totalCount, int programType, String artistId) {
        return generateThirdAudioIds(groupId, provideId, String.valueOf(programId), thirdId, sort, pageNum, totalCount,
                programType, artistId);
    }

    public static String generateThirdAudioIds(int groupId, int provideId, int programId, String thirdId, int sort,
                                               int pageNum, int totalCount, int programType, int artistId) {
        return generateThirdAudioIds(groupId, provideId, String.valueOf(programId), thirdId, sort, pageNum, totalCount,
                programType, String.valueOf(artistId));
    }

    public static int getQTAudioGroupId(String id) {
        return intField(id, QT, QT_GROUP);
    }

    public static int getQTAudioChannelId(String id) {
        return intField(id, QT, QT_CHANNEL);
    }

    public static int getQTAudioProgramId(String id) {
        return intField(id, QT, QT_PROGRAM);
    }

    public static int getQTAudioSort(String id) {
        return intField(id, QT, QT_SORT);
    }

    public static int getQTAudioPageNum(String id) {
        return intField(id, QT, QT_PAGE);
    }

    public static int getQTAudioTotalCount(String id) {
        return intField(id, QT, QT_TOTAL);
    }

    public static int getQTAudioProgramType(String id) {
        return intField(id, QT, QT_PROGRAM_TYPE);
    }

    public static int getQTArtistId(String id) {
        return intField(id, QT, QT_ARTIST);
    }

    public static int getThirdAudioGroupId(String id) {
        return intField(id, THIRD, TP_GROUP);
    }

    public static int getThirdAudioProvideId(String id) {
        return intField(id, THIRD, TP_PROVIDE);
    }

    public static int getThirdAudioProgramId(String id) {
        return intField(id, THIRD, TP_PROGRAM);
    }

    public static String getThirdAudioThirdId(String id) {
        return textField(id, THIRD, TP_THIRD);
    }

    public static int getThirdAudioSort(String id) {
        return intField(id, THIRD, TP_SORT);
    }

    public static int getThirdAudioPageNum(String id) {
        return intField(id, THIRD, TP_PAGE);
    }

    public static int getThirdAudioTotalCount(String id) {
        return intField(id, THIRD, TP_TOTAL);
    }

    public static int getThirdAudioProgramType(String id) {
        return intField(id, THIRD, TP_PROGRAM_TYPE);
    }

    public static int getThirdArtistId(String id) {
        return intField(id, THIRD, TP_ARTIST);
    }

    private static String join(Object... fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(fields[i]);
        }
        return builder.toString();
    }

    private static String textField(String id, String kind, int index) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        String[] fields = id.split("\\" + SEPARATOR, -1);
        if (!kind.equals(fields[0]) || index >= fields.length) {
            return "";
        }
        return decode(fields[index]);
    }

    private static int intField(String id, String kind, int index) {
        try {
            return Integer.parseInt(textField(id, kind, index));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String encode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
    }
}
