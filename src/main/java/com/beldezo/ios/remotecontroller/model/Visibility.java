package com.beldezo.ios.remotecontroller.model;

/**
 * Whether a music client is there to show, as the older music bridges post it on the EventBus.
 */
public enum Visibility {
    VISIBLE, GONE
}
