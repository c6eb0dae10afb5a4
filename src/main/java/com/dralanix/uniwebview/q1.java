/*
 * Singleton held in b that exposes one raw HashMap a, shared by every caller of q1.b.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;

public final class q1 {
    public static final q1 b = new q1();
    public final HashMap a = new HashMap<>();
}
