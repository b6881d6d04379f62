package com.beldezo.ios.main.ui.settings.tutorial.automatic;

/**
 * Steps of the automatic configuration; each name is the action of the broadcast that reports it
 * to OverlayService.
 */
public enum ServiceAction {
    SYSTEM_SETTINGS, NOTIFICATIONS, MUSIC, LOCATION, CAMERA, DISABLE, UNKNOWN
}
