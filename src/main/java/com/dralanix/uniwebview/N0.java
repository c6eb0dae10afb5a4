/*
 * Empty final class that declares no fields or methods.
 */
package com.dralanix.uniwebview;

public final class N0 {}
