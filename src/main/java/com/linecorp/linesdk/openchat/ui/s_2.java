/*
 * Function that casts the room id to String and returns the result of OpenChatInfoViewModel.a for
 * it.
 */
package com.linecorp.linesdk.openchat.ui;

import androidx.arch.core.util.Function;

public final class s_2 implements Function { @Override public final Object apply(Object openChatRoomId) { return OpenChatInfoViewModel.a((String) openChatRoomId); } }
