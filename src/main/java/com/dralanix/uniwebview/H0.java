/*
 * Listener that receives four kinds of event: one with no arguments, one with a URL, one with an
 * S0 error, and one with a URL plus an int progress.
 */
package com.dralanix.uniwebview;

public interface H0 {
    void a();

    void b(String url);

    void c(S0 error);

    void d(String url, int progress);
}
