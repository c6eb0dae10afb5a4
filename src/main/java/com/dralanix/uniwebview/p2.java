/*
 * Six static boolean flags shared across the process; c and e start true and the other four start
 * false.
 */
package com.dralanix.uniwebview;

public abstract class p2 {
    public static boolean a;
    public static boolean b;
    public static boolean c = true;
    public static boolean d;
    public static boolean e = true;
    public static boolean f;
}
