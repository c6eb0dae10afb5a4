/*
 * Holds one shared instance of itself and a process-wide, insertion-ordered map.
 */
package com.dralanix.uniwebview;

import java.util.LinkedHashMap;

public final class z2 {
    public static final z2 a = new z2();
    public static final LinkedHashMap b = new LinkedHashMap();
}
