package com.beldezo.ios.helpers.ads.network;

/**
 * The promo server's dialog ad: on/off, title, text, target URL and icon URL.
 */
public class DialogAdResponse {
    private static final String STORE_LISTING = "https://play.google.com/store/apps/details?id=";

    private boolean on;
    private String title;
    private String text;
    private String url;
    private String icon;

    /**
     * A copy whose target URL is a full link: a bare package name becomes its store listing.
     */
    public static DialogAdResponse copyWithFormattedUrl(DialogAdResponse response) {
        DialogAdResponse copy = new DialogAdResponse();
        copy.on = response.on;
        copy.title = response.title;
        copy.text = response.text;
        copy.icon = response.icon;
        copy.url = response.url == null ? null : response.url.trim();
        if (copy.url != null && !copy.url.contains("://")) {
            copy.url = STORE_LISTING + copy.url;
        }
        return copy;
    }

    public boolean getOn() {
        return on;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
