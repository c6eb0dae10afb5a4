package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform (not served): the type the game's activity keeps
 * for the consent state.
 */
public interface ConsentInformation {
}
