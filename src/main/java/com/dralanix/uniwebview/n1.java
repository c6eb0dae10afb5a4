/*
 * Singleton held in b that exposes one raw HashMap a, shared by every caller of n1.b.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;

public final class n1 {
    public static final n1 b = new n1();
    public final HashMap a = new HashMap<>();
}
