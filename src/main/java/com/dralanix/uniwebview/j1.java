package com.dralanix.uniwebview;

public abstract class j1 {
    public static final int[] a = {1, 2, 3, 4, 5};

    // Turns a 1-based value into a 0-based index; 0 is not allowed.
    public static int a(int count) {
        if (count == 0) {
            // Zero raises NullPointerException here; e.g. a(3) returns 2.
            throw null;
        }
        return count - 1;
    }

    /**
     * Copies the first n entries; e.g. b(3) gives {1, 2, 3}; n above 5 throws.
     */
    public static int[] b(int n) {
        int[] values = new int[n];
        System.arraycopy(a, 0, values, 0, n);
        return values;
    }
}
