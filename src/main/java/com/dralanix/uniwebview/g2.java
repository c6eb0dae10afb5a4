/*
 * Empty interface that declares no methods, so any class can implement it.
 */
package com.dralanix.uniwebview;

public interface g2 {}
