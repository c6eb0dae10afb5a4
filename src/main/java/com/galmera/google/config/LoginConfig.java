/*
 * Holds one instance of each channel's login in static fields. They are created when the class is
 * first used and shared by every caller.
 */
package com.galmera.google.config;

import com.galmera.ghomecore.api.GHCApi;
import com.galmera.google.login.AppleLogin;
import com.galmera.google.login.FacebookLogin;
import com.galmera.google.login.GooglePlusLogin;
import com.galmera.google.login.GuestLogin;
import com.galmera.google.login.LineLogin;
import com.galmera.google.login.TwitterLogin;
import com.galmera.google.login.email.EmailLogin;

/**
 * One login of each channel, shared by the mode dialog, the bind dialog and initialisation.
 */
public class LoginConfig {
    /**
     * Declared as GooglePlusLogin rather than GHCApi.ILogin, so that class's members beyond the
     * interface are reachable without a cast.
     */
    public static GooglePlusLogin mGoogleLogin = new GooglePlusLogin();
    public static GHCApi.ILogin mLoginFacebook = new FacebookLogin();
    public static GHCApi.ILogin mGuestLogin = new GuestLogin();
    public static GHCApi.ILogin mTwitterLogin = new TwitterLogin();
    public static GHCApi.ILogin mLineLogin = new LineLogin();
    public static GHCApi.ILogin mEmailLogin = new EmailLogin();
    public static GHCApi.ILogin mAppleLogin = new AppleLogin();
}
