/*
 * Event kinds that UniWebView and the frame's animation listeners pass to i1 listeners.
 */
package com.dralanix.uniwebview;

/**
 * The kinds of event that an i1 listener hears.
 */
public enum m1 {
    AnimateToFinished,
    ShowTransitionFinished,
    HideTransitionFinished,
    AddJavaScriptFinished,
    EvalJavaScriptFinished,
    MenuItemClicked
}
