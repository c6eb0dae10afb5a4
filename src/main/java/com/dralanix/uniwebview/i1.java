/*
 * Callback that takes a source string and an m1 value, together with either extra text or an S0
 * error.
 */
package com.dralanix.uniwebview;

public interface i1 {
    void a(String source, m1 type, String extra);

    void b(String source, m1 eventType, S0 error);
}
