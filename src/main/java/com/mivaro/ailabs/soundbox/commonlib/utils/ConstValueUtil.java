/*
 * Gives named int constants for each whole value from -2 to 50, each holding the number in its
 * name. Callers can then write a name in place of a bare literal.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

/**
 * Static final int fields are inlined into calling classes at compile time. Because each name
 * states its value, changing a number would make the name wrong at every place it is used.
 */
public class ConstValueUtil {
    /**
     * 常数值
     */
    public static final int NUMBER50 = 50;
    /**
     * The fields run downward from 50 to 0 with no gaps, and each NUMBERn equals n; for example,
     * NUMBER49 is 49.
     */
    public static final int NUMBER49 = 49;
    public static final int NUMBER48 = 48;
    public static final int NUMBER47 = 47;
    public static final int NUMBER46 = 46;
    public static final int NUMBER45 = 45;
    public static final int NUMBER44 = 44;
    public static final int NUMBER43 = 43;
    public static final int NUMBER42 = 42;
    public static final int NUMBER41 = 41;
    public static final int NUMBER40 = 40;
    public static final int NUMBER39 = 39;
    public static final int NUMBER38 = 38;
    public static final int NUMBER37 = 37;
    public static final int NUMBER36 = 36;
    public static final int NUMBER35 = 35;
    public static final int NUMBER34 = 34;
    public static final int NUMBER33 = 33;
    public static final int NUMBER32 = 32;
    public static final int NUMBER31 = 31;
    public static final int NUMBER30 = 30;
    public static final int NUMBER29 = 29;
    public static final int NUMBER28 = 28;
    public static final int NUMBER27 = 27;
    public static final int NUMBER26 = 26;
    public static final int NUMBER25 = 25;
    public static final int NUMBER24 = 24;
    public static final int NUMBER23 = 23;
    public static final int NUMBER22 = 22;
    public static final int NUMBER21 = 21;
    public static final int NUMBER20 = 20;
    public static final int NUMBER19 = 19;
    public static final int NUMBER18 = 18;
    public static final int NUMBER17 = 17;
    public static final int NUMBER16 = 16;
    public static final int NUMBER15 = 15;
    public static final int NUMBER14 = 14;
    public static final int NUMBER13 = 13;
    public static final int NUMBER12 = 12;
    public static final int NUMBER11 = 11;
    public static final int NUMBER10 = 10;
    public static final int NUMBER9 = 9;
    public static final int NUMBER8 = 8;
    public static final int NUMBER7 = 7;
    public static final int NUMBER6 = 6;
    public static final int NUMBER5 = 5;
    public static final int NUMBER4 = 4;
    public static final int NUMBER3 = 3;
    public static final int NUMBER2 = 2;
    public static final int NUMBER1 = 1;
    /**
     * NUMBER0 ends the non-negative run; the negative values follow under a separate NEGATIVE_
     * prefix.
     */
    public static final int NUMBER0 = 0;
    /**
     * NEGATIVE_NUMBER1 is -1, the value String.indexOf returns when nothing is found, so it can
     * stand in comparisons with such results.
     */
    public static final int NEGATIVE_NUMBER1 = -1;
    /**
     * NEGATIVE_NUMBER2 is -2, the lowest value defined here; any smaller negative number must
     * still be written as a literal.
     */
    public static final int NEGATIVE_NUMBER2 = -2;

}
