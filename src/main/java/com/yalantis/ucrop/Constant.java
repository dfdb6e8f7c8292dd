package com.yalantis.ucrop;

/**
 * Constant field
 */
public class Constant {
    /**
     * Parsed as the data of the ACTION_VIEW intent started when the done button is tapped.
     */
    public static String Uri;
}
