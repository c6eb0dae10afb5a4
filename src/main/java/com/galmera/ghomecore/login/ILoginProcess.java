/*
 * A single callback that a login calls once its own flow has finished.
 */
package com.galmera.ghomecore.login;

/**
 * Told by a login when its own part is over, so that the login screen can close.
 */
public interface ILoginProcess {
    void onLoginProcessEnd();
}
