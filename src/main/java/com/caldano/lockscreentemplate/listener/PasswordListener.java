package com.caldano.lockscreentemplate.listener;

public interface PasswordListener {
    /** Called once a whole password has been entered into input. */
    void onPasswordEntered(PasswordInput input, String password);
}
