package com.beldezo.ios.remotecontroller.model;

/**
 * The playing track's position in milliseconds, posted on the EventBus while music plays.
 */
public class PlaybackPosition {
    private long position;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
