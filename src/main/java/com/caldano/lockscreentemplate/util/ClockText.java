package com.caldano.lockscreentemplate.util;

/**
 * A 12-hour time split into the hour text ("9:05") and its period ("AM"/"PM").
 */
public class ClockText {
    private final String hourText;
    private final String periodText;

    public ClockText(String hourText, String periodText) {
        this.hourText = hourText;
        this.periodText = periodText;
    }

    public String getHourText() {
        return hourText;
    }

    public String getPeriodText() {
        return periodText;
    }
}
