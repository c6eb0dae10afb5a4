package com.dralanix.uniwebview;

/**
 * Waits for the text that the input dialog (O0) asks for.
 */
public interface w1 {
    void a(String text);
}
