/*
 * Singleton held in b that exposes one raw HashMap a, shared by every caller of U1.b.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;

public final class U1 {
    public static final U1 b = new U1();
    public final HashMap a = new HashMap<>();
}
