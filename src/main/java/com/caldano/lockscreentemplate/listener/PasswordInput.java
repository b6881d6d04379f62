package com.caldano.lockscreentemplate.listener;

/**
 * A view the user types a password into; handed to {@link PasswordListener} so the listener can
 * answer the entry.
 */
public interface PasswordInput {
    /** Clears what was entered. */
    void reset();

    /** Tells the user the entry was wrong and clears it. */
    void showError();
}
