/*
 * Receives the field's text when the dialog's OK button is pressed.
 */
package com.dralanix.uniwebview;

/**
 * Waits for the text that the input dialog (TextInputDialog) asks for.
 */
public interface TextInputCallback {
    void onInput(String text);
}
