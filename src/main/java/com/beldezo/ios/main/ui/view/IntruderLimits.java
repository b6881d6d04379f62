package com.beldezo.ios.main.ui.view;

/**
 * How many intruder selfies a user without premium may take.
 */
public class IntruderLimits {
    public static int freeIntrudersLimit = 3;
}
