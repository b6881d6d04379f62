package com.beldezo.ios.remotecontroller.model;

/**
 * The player's state as the music bridges post it on the EventBus.
 */
public enum PlaybackStatus {
    PLAYING, PAUSED, STOPPED
}
