package com.daimajia.swipe.c;

/**
 * This class is for constants.
 */
public class a_2 {
    /**
     * The two values are mutually exclusive options; code reading this must handle both.
     */
    public enum a_3 {
        Single, Multiple
    }
}
