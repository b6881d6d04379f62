/*
 * Styles a PIN screen can take; only one exists here.
 */
package com.caldano.lockscreentemplate.domain.lock;

public enum PinStyleType {
    IOS_STYLE
}
