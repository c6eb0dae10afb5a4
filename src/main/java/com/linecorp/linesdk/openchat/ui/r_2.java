/*
 * Function that casts its input to String and returns OpenChatInfoViewModel.b of it.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.arch.core.util.Function;

public final class r_2 implements Function { @Override public final Object apply(Object it) { return OpenChatInfoViewModel.b((String) it); } }
