package com.beldezo.ios.remotecontroller.model;

/**
 * A media button press posted on the EventBus by the music controls; the active music bridge
 * turns it into a player command.
 */
public enum MediaKeyEvent {
    PLAY_PAUSE, PREVIOUS, NEXT
}
