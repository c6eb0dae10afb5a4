package com.dralanix.uniwebview;

// Marker interface.
public interface x0 {
}
