/*
 * Empty abstract class that declares no fields or methods, so it has no behavior of its own.
 */
package com.dralanix.uniwebview;

public abstract class F1 {}
