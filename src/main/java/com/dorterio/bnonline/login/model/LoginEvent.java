package com.dorterio.bnonline.login.model;

/**
 * Posted on the default EventBus when the user logs in (true) or out (false).
 */
public class LoginEvent {

    private boolean login;
    /**
     * True once the novice gift has been received; nothing sets it yet, so it stays false.
     */
    private boolean acquire;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isAcquire() {
        return acquire;
    }
}
