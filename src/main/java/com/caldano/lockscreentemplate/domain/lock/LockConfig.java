package com.caldano.lockscreentemplate.domain.lock;

/**
 * How the lock screen is unlocked: a PIN (null or empty for none) shown in a PIN style.
 */
public class LockConfig {
    private final String pin;
    private final PinStyleType pinStyleType;

    private LockConfig(String pin, PinStyleType pinStyleType) {
        this.pin = pin;
        this.pinStyleType = pinStyleType;
    }

    public static LockConfig createForPin(String pin, PinStyleType pinStyleType) {
        return new LockConfig(pin, pinStyleType);
    }

    public String getPin() {
        return pin;
    }

    public PinStyleType getPinStyleType() {
        return pinStyleType;
    }
}
