package com.dralanix.uniwebview;

import android.app.Activity;

/**
 * The activity that C2's callbacks are driven by; declares no members of its own.
 */
public class UniWebViewProxyActivity extends Activity {}
