package com.beldezo.ios.helpers.ads.network;

/**
 * The dialog ad as the app keeps it (stored as JSON): the server's values with the icon saved
 * on the device.
 */
public class DialogAdData {
    private final boolean on;
    private final String title;
    private final String text;
    private final String url;
    private final String icon;

    public DialogAdData(boolean on, String title, String text, String url, String icon) {
        this.on = on;
        this.title = title;
        this.text = text;
        this.url = url;
        this.icon = icon;
    }
}
