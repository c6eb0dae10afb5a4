/*
 * An immutable key and value pair; record builders collect these into lists.
 */
package com.tellanix.ghomelog;

/**
 * One named value of a record.
 */
public class Kv {
    public final String key;
    public final Object value;

    public Kv(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
